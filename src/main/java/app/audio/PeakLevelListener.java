/*
 * Receives each computed peak level, a value from 0 to 1.
 */
package app.audio;

public interface PeakLevelListener {
    void onLevel(float level);
}
