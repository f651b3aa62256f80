/* Stand-in for the PlayHaven ad SDK: a placement that never has an ad, so preloading fails. */
package com.playhaven.android;

import android.content.Context;

public class Placement {
	private final String placementTag;
	private PlacementListener listener;

	public Placement(String placementTag) {
		this.placementTag = placementTag;
	}

	public String getPlacementTag() {
		return placementTag;
	}

	public void setListener(PlacementListener listener) {
		this.listener = listener;
	}

	public void preload(Context context) {
		if (listener != null)
			listener.contentFailed(this, new PlayHavenException("No ad for placement " + placementTag));
	}
}
