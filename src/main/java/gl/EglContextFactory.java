/*
 * Creates and destroys EGL contexts on behalf of GLSurfaceView. Each context is created with
 * clientVersion, which is 2, as the requested client version. A destroy that EGL reports as failed
 * is turned into a RuntimeException.
 */
package gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    public final int clientVersion = 2;

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display,
                                    EGLConfig eglConfig) {
        // Key-value attribute list in EGL's format: one key paired with clientVersion, then a
        // terminator entry.
        int[] attrib_list = {0x3098, this.clientVersion, 0x3038};
        // EGL_NO_CONTEXT as the share context means the new context shares no objects with any
        // other.
        return egl.eglCreateContext(display, eglConfig,
                EGL10.EGL_NO_CONTEXT, attrib_list);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display,
                               EGLContext context) {
        // On failure the RuntimeException message carries the code from eglGetError.
        if (!egl.eglDestroyContext(display, context)) {
            new StringBuilder().append("display:").append(display).append(" context: ").append(context);
            throw new RuntimeException("eglDestroyContex" + egl.eglGetError());
        }
    }
}
