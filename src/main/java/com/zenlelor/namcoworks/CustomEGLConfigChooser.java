package com.zenlelor.namcoworks;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGB565 config with a 16-bit depth buffer that can render both GLES 1 and GLES 2, so
 * either context version can be made from it.
 */
public class CustomEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private static final int EGL_OPENGL_ES2_BIT = 4;

	private static final int[] ATTRIBUTES = {
		EGL10.EGL_RED_SIZE, 5,
		EGL10.EGL_GREEN_SIZE, 6,
		EGL10.EGL_BLUE_SIZE, 5,
		EGL10.EGL_DEPTH_SIZE, 16,
		EGL10.EGL_RENDERABLE_TYPE, 1 | EGL_OPENGL_ES2_BIT,
		EGL10.EGL_NONE
	};

	public CustomEGLConfigChooser() {
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] count = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		if (!egl.eglChooseConfig(display, ATTRIBUTES, configs, 1, count) || count[0] == 0) {
			throw new IllegalArgumentException("No EGL config matches RGB565, depth 16");
		}
		return configs[0];
	}
}
