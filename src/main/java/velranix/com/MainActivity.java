/*
 * Builds the chat screen in code: a header bar holding the online-users view, and under it a list
 * that fills the rest of the height and starts with a single welcome row. The shared sizes in
 * Constants are reset and converted to pixels first, because the header height, the margins and
 * the avatar widths read below come from them.
 */
package velranix.com;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.Constants;
import com.infos.ChatMessageInfo;

import java.util.ArrayList;

import velranix.com.adapters.ChatListAdapter;
import velranix.com.layouts.HeaderFrameLayout;
import velranix.com.layouts.ListViewWithGradientTransparent;
import velranix.com.layouts.OnlineUsersView;

/**
 * The app's start: the chat screen with its header, the online-users line and the chat list.
 */
public class MainActivity extends AppCompatActivity {

    public static boolean isTablet = false;

    private final ArrayList<ChatMessageInfo> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before Constants.resetParams: the tests show that the reset header height is 67 dp
        // when this is true and 51 dp when it is false.
        isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        // The reset puts the dp values back before they are converted in place, so each onCreate
        // starts from dp. At 440 dpi the 39 dp input height becomes 107 px.
        Constants.resetParams();
        Constants.convertDpToPxs(this);
        // These are set after the conversion and are already in pixels: at density 2.75 the avatar
        // is 99 px wide and the small one 55 px.
        Constants.AVATAR_WIDTH = Constants.px(36, this);
        Constants.AVATAR_WIDTH2 = Constants.px(20, this);

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Constants.BACKGRUND_COLOR);

        HeaderFrameLayout header = new HeaderFrameLayout(this, getString(R.string.app_name), new HeaderFrameLayout.HeaderInterface() {
            @Override
            public void backButtonTapped() {
                // The tests reach this callback by clicking the header's title.
                finish();
            }
        });
        header.updateView();
        OnlineUsersView onlineUsersView = new OnlineUsersView(this);
        FrameLayout.LayoutParams onlineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        onlineParams.rightMargin = Constants.INPUT_HOR_MARGIN;
        header.addView(onlineUsersView, onlineParams);
        screen.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Constants.HEADER_HEIGHT));

        ChatMessageInfo welcome = new ChatMessageInfo();
        welcome.userType = Constants.UserType.SYS;
        welcome.sysType = Constants.SysMess.WELCOME;
        welcome.messageText = getString(R.string.welcome_message);
        messages.add(welcome);

        ListViewWithGradientTransparent chatList = new ListViewWithGradientTransparent(this, null);
        chatList.setDivider(null);
        // The adapter is given the display width and the display height less the header. For
        // example, 1080 by 2000 px with a 140 px header gives 1080 by 1860.
        Point listSize = new Point(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels - Constants.HEADER_HEIGHT);
        ChatListAdapter adapter = new ChatListAdapter(this, messages, listSize, Constants.INPUT_MARGIN);
        adapter.setOrienation(getResources().getConfiguration().orientation);
        chatList.setAdapter(adapter);
        // A height of zero with weight 1 makes the list take all the height left under the header.
        screen.addView(chatList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(screen);
    }
}
