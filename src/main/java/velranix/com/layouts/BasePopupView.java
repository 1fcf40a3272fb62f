package velranix.com.layouts;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A full-screen popup laid over the app's screen. Each popup lays itself out for the given
 * orientation in updateView.
 */
public abstract class BasePopupView extends FrameLayout {

    public BasePopupView(Context context) {
        super(context);
    }

    public abstract int px(float dp);

    public abstract void updateView(int orientation, boolean animated);
}
