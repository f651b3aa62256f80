/* Stand-in for the PlayHaven ad SDK: the session-open request, which has no server to reach. */
package com.playhaven.android.req;

import android.content.Context;

public class OpenRequest {
	public void send(Context context) {
	}
}
