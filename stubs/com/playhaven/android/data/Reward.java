/* Stand-in for the PlayHaven ad SDK: a reward handed back with a dismissed ad; it carries no data here. */
package com.playhaven.android.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Reward implements Parcelable {
	public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>() {
		public Reward createFromParcel(Parcel in) {
			return new Reward();
		}

		public Reward[] newArray(int size) {
			return new Reward[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
	}
}
