/* Stand-in for the Samsung AdHub ad SDK: the banner sizes. */
package com.sec.android.ad.info;

public enum AdSize {
	TABLET_300x250,
	BANNER_320x50,
	BANNER_640x100,
	TABLET_728x90
}
