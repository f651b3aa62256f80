/* Stand-in for the PlayHaven ad SDK: the full-screen ad activity. With no ad to show it closes itself at once. */
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;

public class FullScreen extends Activity {
	public static Intent createIntent(Context context, Placement placement) {
		return new Intent(context, FullScreen.class).putExtra("placementTag", placement.getPlacementTag());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent()
				.putExtra("placementTag", getIntent().getStringExtra("placementTag"))
				.putExtra("dismissType", PlayHavenView.DismissType.SelfClose));
		finish();
	}
}
