package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Test class path stand-in for Android's EGLContextImpl, without its GLImpl: EGL10's constants
 * build EGL_NO_CONTEXT = new EGLContextImpl(0), and GLImpl's JNI init fails on the JVM. Only the
 * handle and the equality the EGL constants rely on are kept.
 */
public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return mEGLContext == ((EGLContextImpl) o).mEGLContext;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(mEGLContext);
	}
}
