// Stand-in for BlurView (com.github.Dimezis:BlurView): the chained settings setupWith returns.
package eightbitlab.com.blurview;

public interface BlurViewFacade {

    BlurViewFacade setBlurEnabled(boolean enabled);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setOverlayColor(int overlayColor);
}
