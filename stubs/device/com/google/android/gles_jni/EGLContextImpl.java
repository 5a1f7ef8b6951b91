// Stand-in for the phone's EGL driver under Robolectric (replaces the platform class of this name
// on the test class path): a context that only holds its handle.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    /** No GL comes from EGL here: the Device harness hands libGDX its GL20 stand-in. */
    @Override
    public GL getGL() {
        return null;
    }
}
