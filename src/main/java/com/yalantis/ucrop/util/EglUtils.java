/*
 * Reads the driver's largest texture edge by setting up a temporary EGL display, an ES 2 config, a
 * 1x1 pbuffer surface and a context, making them current, reading one integer and tearing it all
 * down. Every early exit, and any exception or linkage error, returns 0, so callers can read 0 as
 * "unknown".
 */
package com.yalantis.ucrop.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;

/**
 * The largest texture size the device's OpenGL ES 2 driver accepts.
 */
public class EglUtils {

    /**
     * Makes a throwaway 1x1 pbuffer context and asks it for GL_MAX_TEXTURE_SIZE. Returns 0 when the
     * size cannot be read (no EGL 1.4, no display or config, or any failure).
     */
    public static int getMaxTextureSize() {
        // EGL14 exists only from API 17, so older devices get 0 without touching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return 0;
        }
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL14.EGL_NO_DISPLAY) {
                return 0;
            }
            // eglInitialize writes the major version into version[0] and the minor into
            // version[1]; neither is read afterwards.
            int[] version = new int[2];
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                return 0;
            }
            // From here on the display is initialized, so this finally runs eglTerminate on every
            // return below, the early ones included.
            try {
                int[] configAttributes = {
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                        EGL14.EGL_NONE
                };
                EGLConfig[] configs = new EGLConfig[1];
                int[] configCount = new int[1];
                // Asks for at most one matching config; configCount tells whether any matched at
                // all.
                if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0)
                        || configCount[0] == 0 || configs[0] == null) {
                    return 0;
                }
                // glGetIntegerv needs a current context, and a context is made current on a
                // surface, so the smallest offscreen surface (1x1) is created for that alone.
                int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
                EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttributes, 0);
                if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
                    return 0;
                }
                int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                // Client version 2 makes the context an ES 2 one, which the GLES20 query below
                // expects.
                EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
                if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroySurface(display, surface);
                    return 0;
                }
                int[] maxSize = new int[1];
                // If eglMakeCurrent fails, maxSize keeps its initial 0 and that is returned.
                if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                    // The context is unbound from this thread before it is destroyed.
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                }
                EGL14.eglDestroyContext(display, context);
                EGL14.eglDestroySurface(display, surface);
                return maxSize[0];
            } finally {
                EGL14.eglTerminate(display);
            }
        } catch (Exception | LinkageError e) {
            return 0;
        }
    }
}
