// Stand-in for BlurView (com.github.Dimezis:BlurView): a FrameLayout that, once set up with a
// root view and blur enabled, draws a translucent overlay under its children in place of the
// blurred copy of the root (the real blur is a renderer effect).
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {

    /** Default overlay: translucent dark grey. */
    private int overlayColor = 0x66202020;
    private boolean blurEnabled = true;
    private ViewGroup rootView;
    private BlurAlgorithm algorithm;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurViewFacade setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        this.rootView = rootView;
        this.algorithm = algorithm;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        if (algorithm != null) algorithm.setBlurRadius(radius);
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rootView != null && blurEnabled) {
            canvas.drawColor(overlayColor);
        }
        super.dispatchDraw(canvas);
    }
}
