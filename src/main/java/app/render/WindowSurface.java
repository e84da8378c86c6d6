package app.render;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface on a Surface (the preview TextureView or an encoder input).
 */
public class WindowSurface {
    private EglCore eglCore;
    private EGLSurface eglSurface;
    private Surface surface;

    public WindowSurface(EglCore eglCore, Surface surface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
