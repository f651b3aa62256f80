/* Stand-in for the PlayHaven ad SDK: only the ways an ad view can be dismissed. */
package com.playhaven.android.view;

public class PlayHavenView {
	public enum DismissType {
		SelfClose
	}
}
