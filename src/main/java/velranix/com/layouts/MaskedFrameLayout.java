/*
 * A FrameLayout subclass with no behaviour of its own. Its four constructors mirror View's, so it
 * can be built in code or inflated from XML. The four-argument form needs API 21.
 */
package velranix.com.layouts;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskedFrameLayout extends FrameLayout {
    public MaskedFrameLayout(Context context) {
        super(context);
    }

    public MaskedFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaskedFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
