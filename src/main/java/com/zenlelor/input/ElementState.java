package com.zenlelor.input;

/**
 * State of one controller element: a button with isPressed and value, or a stick with axisX and
 * axisY. isValid stays false until a controller has filled it in.
 */
public class ElementState {
	public NWIC_Element element = NWIC_Element.NWIC_ILLEGAL;
	public boolean isAxisElement;
	public float axisX;
	public float axisY;
	public long timestamp;
	public boolean isValid;
	public boolean isPressed;
	public float value;
}
