/* Stand-in for the Moga gamepad SDK: a pad motion event, with Android's axis ids; the values are read from Controller. */
package com.bda.controller;

public class MotionEvent {
	public static final int AXIS_X = android.view.MotionEvent.AXIS_X;
	public static final int AXIS_Y = android.view.MotionEvent.AXIS_Y;
	public static final int AXIS_Z = android.view.MotionEvent.AXIS_Z;
	public static final int AXIS_RZ = android.view.MotionEvent.AXIS_RZ;
}
