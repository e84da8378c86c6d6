// Stand-in for BlurView (com.github.Dimezis:BlurView): the blur a BlurView renders with.
package eightbitlab.com.blurview;

public interface BlurAlgorithm {

    /** Blur only tints here, so this is the radius it was set to and nothing more. */
    float getBlurRadius();

    void setBlurRadius(float radius);
}
