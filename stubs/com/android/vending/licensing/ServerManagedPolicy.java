// Stand-in for the old licensing library's policy. LicenseChecker refuses every check, so there is
// no server answer for it to keep.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
	}
}
