// Stand-in for the interstitial ad SDK's controller: shows no ad.
package com.azbcbguayfnudirfdkfk;

import android.app.Activity;

public class AdController {
	public AdController(Activity activity, String zoneId) {
	}

	public void loadAd() {
	}

	public void destroyAd() {
	}
}
