// Stand-in for the AdSense for Mobile ad request settings. No ad service is asked; the settings
// are only kept.
package com.google.ads;

public class AdSenseSpec {
	public enum AdType {
		TEXT_IMAGE
	}

	public String clientId;
	public String companyName;
	public String appName;
	public String channel;
	public AdType adType;
	public boolean adTestEnabled;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public void setAdTestEnabled(boolean adTestEnabled) {
		this.adTestEnabled = adTestEnabled;
	}
}
