// Stand-in for BlurView (com.github.Dimezis:BlurView): the library's default algorithm. No pixels
// are blurred (that is the renderer's effect); it keeps the radius it is given.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    private float radius;

    public RenderScriptBlur(Context context) {
    }

    @Override
    public float getBlurRadius() {
        return radius;
    }

    @Override
    public void setBlurRadius(float radius) {
        this.radius = radius;
    }
}
