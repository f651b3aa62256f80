package com.zenlelor.input;

/**
 * Kinds of input controller the library can install.
 */
public enum NWIC_Type {
	NWIC_TYPE_HID,
	NWIC_TYPE_MOGA
}
