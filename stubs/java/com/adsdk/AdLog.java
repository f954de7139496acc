// Stand-in for the audio ad SDK's logger.
package com.adsdk;

import android.util.Log;

public class AdLog {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
