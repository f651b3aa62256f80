// Stand-in for the old licensing library's error for stored data that fails to unobfuscate.
package com.android.vending.licensing;

public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ValidationException(String msg) {
		super(msg);
	}
}
