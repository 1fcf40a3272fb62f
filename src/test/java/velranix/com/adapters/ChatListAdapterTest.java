/*
 * Tests how ChatListAdapter turns ChatMessageInfo entries into rows, through a real
 * ListViewWithGradientTransparent in the started activity. Messages are added to the list the
 * adapter was built on; row then lays the list out and returns the child at a position. recycle
 * rebinds an existing row to another message of the same view type, as the list does when
 * scrolling. The checks cover which holder each kind of message gets and how translations, waiting
 * indicators, links and flags are shown. They also check that a rebound row drops what its
 * previous message had set.
 */
package velranix.com.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.Constants;
import com.infos.ChatMessageInfo;
import com.infos.CountryInfo;
import com.managers.TextSizeManager;
import com.utils.CustomTypeFaceSpan;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import velranix.com.MainActivity;
import velranix.com.layouts.ListViewWithGradientTransparent;

@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {

    private static final Constants.UserType OTHER = Constants.UserType.OTHER;
    private static final Constants.UserType SELF = Constants.UserType.SELF;
    private static final Constants.UserType SYS = Constants.UserType.SYS;

    private MainActivity activity;
    private final ArrayList<ChatMessageInfo> messages = new ArrayList<>();
    private ChatListAdapter adapter;
    private ListViewWithGradientTransparent list;
    private int width;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        width = activity.getResources().getDisplayMetrics().widthPixels;
        // The adapter gets the screen width by 400 px and a zero margin. With these, the own
        // bubble checked below ends px(4) short of the right edge.
        adapter = new ChatListAdapter(activity, messages, new Point(width, 400), 0);
        list = new ListViewWithGradientTransparent(activity, null);
        list.setAdapter(adapter);
        // The list must be in the window to be laid out and to get children.
        activity.setContentView(list);
    }

    /**
     * Appends a message to the adapter's list. The change shows only after row calls
     * notifyDataSetChanged.
     */
    private ChatMessageInfo add(Constants.UserType type, Constants.UserAlign align, boolean ext, int state, String text) {
        ChatMessageInfo m = new ChatMessageInfo();
        m.userType = type;
        m.userAlign = align;
        m.showExtInfo = ext;
        m.state = state;
        m.messageText = text;
        messages.add(m);
        return m;
    }

    private static CountryInfo globe() {
        CountryInfo country = new CountryInfo();
        // Gives a country whose flag drawable exists, so the flag tests below get an image.
        country.emojiFileName = Constants.allCountriesFileName;
        return country;
    }

    /** Lays the list out and returns its row at position. */
    private View row(int position) {
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Children are numbered from the first visible row, so the position is offset by
        // getFirstVisiblePosition.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Binds position into a row the list recycled from another position of the same type. */
    private View recycle(View convertView, int fromPosition, int position) {
        // Only a row of the same view type may be passed as convertView, just as the list itself
        // would do.
        assertEquals(adapter.getItemViewType(fromPosition), adapter.getItemViewType(position));
        return adapter.getView(position, convertView, list);
    }

    @Test
    public void showsAMixedConversation() {
        add(SYS, Constants.UserAlign.UNKNOW, false, 0, "Welcome").sysType = Constants.SysMess.WELCOME;
        add(OTHER, Constants.UserAlign.LEFT, true, 0, "Hi there").countryInfo = globe();
        add(OTHER, Constants.UserAlign.LEFT, false, 0, "How are you?");
        add(SELF, Constants.UserAlign.RIGHT, true, 0, "Fine");
        add(SELF, Constants.UserAlign.RIGHT, false, 0, "And you?");

        // The holder class follows userType and showExtInfo. OTHER and SELF rows with showExtInfo
        // get ChatViewHolderOther and ChatViewHolderSelf, the rows without it get the NotVis
        // classes, and SYS rows get ChatViewHolderSys.
        ChatListAdapter.ChatViewHolderSys welcome = (ChatListAdapter.ChatViewHolderSys) row(0).getTag();
        assertEquals("Welcome", welcome.textView.getText().toString());
        assertEquals(View.VISIBLE, welcome.avatar.getVisibility());
        ChatListAdapter.ChatViewHolderOther first = (ChatListAdapter.ChatViewHolderOther) row(1).getTag();
        assertEquals("Hi there", first.textView.getText().toString());
        // The first message of a partner's group shows both the avatar and the bubble tail.
        assertTrue(first.avatar.getDrawable() != null && first.triangl.getDrawable() != null);
        assertEquals("How are you?", ((ChatListAdapter.ChatViewHolderOtherNotVis) row(2).getTag()).textView.getText().toString());
        ChatListAdapter.ChatViewHolderSelf own = (ChatListAdapter.ChatViewHolderSelf) row(3).getTag();
        assertEquals("Fine", own.textView.getText().toString());
        // State 0 is not the waiting state, so the indicator stays hidden.
        assertEquals(View.GONE, own.indicatorView.getVisibility());
        // Own bubbles end at the right edge of the list, less the px(4) margin.
        assertEquals(width - adapter.px(4), own.textView.getRight());
        assertEquals("And you?", ((ChatListAdapter.ChatViewHolderSelfNotVis) row(4).getTag()).textView.getText().toString());
        // All five messages are laid out as children at once.
        assertEquals(5, list.getChildCount());
    }

    @Test
    public void aTranslatedMessageShowsTheTranslationSmallerUnderTheOriginal() {
        ChatMessageInfo m = add(OTHER, Constants.UserAlign.LEFT, true, Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED, "Hello");
        m.messageTextTranslated = "Hallo";
        add(OTHER, Constants.UserAlign.LEFT, true, Constants.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED, "Hello").messageTextTranslated = "Hallo";

        View translatedRow = row(0);
        Spanned text = (Spanned) ((ChatListAdapter.ChatViewHolderOther) translatedRow.getTag()).textView.getText();
        // The translation follows the original after a newline. Index 1 lies in Hello, and index 7
        // lies in Hallo, which starts at index 6.
        assertEquals("Hello\nHallo", text.toString());
        int size = adapter.px(TextSizeManager.fontSizeForChatListAdatper);
        AbsoluteSizeSpan[] sizes = text.getSpans(7, 8, AbsoluteSizeSpan.class);
        // The translation is px(2) smaller than the chat font: with the 15 dp font at density 1,
        // that is 13 px under a 15 px original. More than one size span covers the translation,
        // and the one checked is the last of them.
        assertEquals(size - adapter.px(2), sizes[sizes.length - 1].getSize());
        assertEquals(size, text.getSpans(1, 2, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(2, text.getSpans(7, 8, CustomTypeFaceSpan.class).length);
        assertEquals(1, text.getSpans(1, 2, CustomTypeFaceSpan.class).length);

        // Rebinding the same row to a NOT_TRANSLATED message drops the translation line even
        // though messageTextTranslated is set; the state decides what is shown.
        View plainRow = recycle(translatedRow, 0, 1);
        assertEquals("Hello", ((ChatListAdapter.ChatViewHolderOther) plainRow.getTag()).textView.getText().toString());
    }

    @Test
    public void ownMessagesShowTheIndicatorOnlyWhileWaitingForTheTranslation() {
        add(SELF, Constants.UserAlign.RIGHT, true, Constants.MESSAGE_TRANSLATION_STATE.WAITING, "Hello");
        add(SELF, Constants.UserAlign.RIGHT, true, Constants.MESSAGE_TRANSLATION_STATE.TRANSLATED, "Thanks").messageTextTranslated = "Danke";
        add(SELF, Constants.UserAlign.RIGHT, false, Constants.MESSAGE_TRANSLATION_STATE.WAITING, "Friend");
        add(SELF, Constants.UserAlign.RIGHT, false, Constants.MESSAGE_TRANSLATION_STATE.UNKNOW, "Bye");

        // Only the WAITING state shows the indicator, in both own-message holders. A recycled row
        // hides it again when its new message has another state.
        View waiting = row(0);
        assertEquals(View.VISIBLE, ((ChatListAdapter.ChatViewHolderSelf) waiting.getTag()).indicatorView.getVisibility());
        ChatListAdapter.ChatViewHolderSelf done = (ChatListAdapter.ChatViewHolderSelf) recycle(waiting, 0, 1).getTag();
        assertEquals(View.GONE, done.indicatorView.getVisibility());
        // A TRANSLATED own message shows both lines, just like a partner's.
        assertEquals("Thanks\nDanke", done.textView.getText().toString());

        View waitingNext = row(2);
        assertEquals(View.VISIBLE, ((ChatListAdapter.ChatViewHolderSelfNotVis) waitingNext.getTag()).indicatorView.getVisibility());
        ChatListAdapter.ChatViewHolderSelfNotVis plain = (ChatListAdapter.ChatViewHolderSelfNotVis) recycle(waitingNext, 2, 3).getTag();
        assertEquals(View.GONE, plain.indicatorView.getVisibility());
        assertEquals("Bye", plain.textView.getText().toString());
    }

    @Test
    public void systemTextsShowLinksUnderlinedAndFlagsAsImages() {
        // Double square brackets mark a link: the brackets are removed, and the word inside is
        // underlined and coloured.
        add(SYS, Constants.UserAlign.LEFT, false, 0, "Tap [[here]] now");
        add(SYS, Constants.UserAlign.RIGHT, false, 0, "From {flag} [[rules]]").countryInfo = globe();
        add(SYS, Constants.UserAlign.LEFT, false, 0, "From {flag}");
        CountryInfo unknown = new CountryInfo();
        unknown.emojiFileName = "emoji_no_such_flag";
        add(SYS, Constants.UserAlign.LEFT, false, 0, "From {flag}").countryInfo = unknown;

        Spanned link = (Spanned) ((ChatListAdapter.ChatViewHolderSys) row(0).getTag()).textView.getText();
        assertEquals("Tap here now", link.toString());
        UnderlineSpan underline = link.getSpans(0, link.length(), UnderlineSpan.class)[0];
        // Characters 4 to 8 are the word here in Tap here now.
        assertEquals(4, link.getSpanStart(underline));
        assertEquals(8, link.getSpanEnd(underline));
        ForegroundColorSpan colour = link.getSpans(0, link.length(), ForegroundColorSpan.class)[0];
        assertEquals(Constants.REPORT_ABUSE_COLOR, colour.getForegroundColor());

        Spanned flag = (Spanned) ((ChatListAdapter.ChatViewHolderSys) row(1).getTag()).textView.getText();
        // The placeholder text stays in the string, and the image is laid over its six characters.
        assertEquals("From {flag} rules", flag.toString());
        ImageSpan image = flag.getSpans(0, flag.length(), ImageSpan.class)[0];
        assertEquals(5, flag.getSpanStart(image));
        assertEquals(11, flag.getSpanEnd(image));
        // The flag's width is the avatar width divided by 1.5 and cut to an int: a 36 px avatar
        // gives a 24 px flag, and a 99 px one gives 66 px.
        int flagSize = (int) (Constants.AVATAR_WIDTH / 1.5f);
        assertEquals(flagSize, image.getDrawable().getBounds().width());
        UnderlineSpan rules = flag.getSpans(0, flag.length(), UnderlineSpan.class)[0];
        assertEquals("rules", flag.subSequence(flag.getSpanStart(rules), flag.getSpanEnd(rules)).toString());

        // Without a country, or with one whose flag has no drawable, the placeholder stays as text.
        for (int position = 2; position <= 3; position++) {
            CharSequence noFlag = ((ChatListAdapter.ChatViewHolderSys) row(position).getTag()).textView.getText();
            assertEquals("From {flag}", noFlag.toString());
            // The text may come back as a plain CharSequence or as a Spanned, so either is
            // accepted as long as it carries no image.
            assertTrue(!(noFlag instanceof Spanned) || ((Spanned) noFlag).getSpans(0, noFlag.length(), ImageSpan.class).length == 0);
        }
    }

    @Test
    public void aSystemRowAfterOneWithTheSameAlignLosesItsAvatarAndTail() {
        // Three system rows: the second shares the first one's LEFT side, and the third switches
        // to RIGHT.
        add(SYS, Constants.UserAlign.LEFT, false, 0, "One").sysType = Constants.SysMess.NETERR;
        add(SYS, Constants.UserAlign.LEFT, false, 0, "Two");
        add(SYS, Constants.UserAlign.RIGHT, false, 0, "Three");

        ChatListAdapter.ChatViewHolderSys one = (ChatListAdapter.ChatViewHolderSys) row(0).getTag();
        assertEquals(View.VISIBLE, one.avatar.getVisibility());
        assertEquals(View.VISIBLE, one.triangl.getVisibility());
        // The first row on a side has no top padding; a following row on the same side gets px(4)
        // instead.
        assertEquals(0, row(0).getPaddingTop());
        View second = row(1);
        ChatListAdapter.ChatViewHolderSys two = (ChatListAdapter.ChatViewHolderSys) second.getTag();
        assertEquals(View.GONE, two.avatar.getVisibility());
        assertEquals(View.GONE, two.triangl.getVisibility());
        assertEquals(adapter.px(4), second.getPaddingTop());

        // The recycled row takes back its avatar and tail after a change of side.
        ChatListAdapter.ChatViewHolderSys three = (ChatListAdapter.ChatViewHolderSys) recycle(second, 1, 2).getTag();
        assertEquals("Three", three.textView.getText().toString());
        // Both views read GONE before this bind, so reading VISIBLE here shows that the bind set
        // them again.
        assertEquals(View.VISIBLE, three.avatar.getVisibility());
        assertEquals(View.VISIBLE, three.triangl.getVisibility());
    }
}
