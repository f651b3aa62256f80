/*
 * Stand-in for a licensing library (its names are obfuscated and stay so): the licence check. A
 * licence server can't be had, so every check is refused, with a reason that is not the 291
 * retry code.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class f {
	static final int REFUSED = 561;

	public f(Context context, n policy, String base64PublicKey) {
	}

	public void a(g callback) {
		callback.dontAllow(REFUSED);
	}
}
