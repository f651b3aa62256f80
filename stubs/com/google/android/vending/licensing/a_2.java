/* Stand-in for a licensing library (obfuscated names kept): the obfuscator handed to the policy. */
package com.google.android.vending.licensing;

public class a_2 {
	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}
