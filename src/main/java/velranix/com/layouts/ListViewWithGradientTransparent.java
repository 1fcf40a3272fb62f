/*
 * A ListView that, after each dispatchDraw pass has drawn its children, calls an optional
 * listener. The listener can then react once every draw of the list has finished.
 */
package velranix.com.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Path;
import android.widget.ListView;

public class ListViewWithGradientTransparent extends ListView {
    private ListViewWithGradientTransparentInterface listViewWithGradientTransparentInterface;
    public ListViewWithGradientTransparent(Context context, ListViewWithGradientTransparentInterface listViewWithGradientTransparentInterface) {
        super(context);
        this.listViewWithGradientTransparentInterface=listViewWithGradientTransparentInterface;
    }

    private final Path path = new Path();
    private MaskFilter maskFilter = new MaskFilter();

    @Override
    public void dispatchDraw(Canvas canvas) {
        // super draws the children first, so the callback runs only after the frame's content is
        // on the canvas.
        super.dispatchDraw(canvas);


        if (listViewWithGradientTransparentInterface!=null)listViewWithGradientTransparentInterface.onDraw();




    }

    public interface ListViewWithGradientTransparentInterface{
        void onDraw();
    }

}
