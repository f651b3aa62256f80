/* Stand-in for the PlayHaven ad SDK, which can't be had: configuration is accepted and no ads are served. */
package com.playhaven.android;

import android.content.Context;

public class PlayHaven {
	public static void configure(Context context, String token, String secret) throws PlayHavenException {
	}
}
