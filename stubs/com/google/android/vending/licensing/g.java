/* Stand-in for a licensing library (obfuscated names kept): the licence check's callback. */
package com.google.android.vending.licensing;

public interface g {
	void allow(int reason);
	void dontAllow(int reason);
	void applicationError(int errorCode);
}
