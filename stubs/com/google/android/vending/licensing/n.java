/* Stand-in for a licensing library (obfuscated names kept): the policy handed to the licence check. */
package com.google.android.vending.licensing;

import android.content.Context;

public class n {
	public n(Context context, a_2 obfuscator) {
	}
}
