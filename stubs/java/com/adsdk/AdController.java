// Stand-in for the audio ad SDK's controller: takes the download's result code and plays nothing.
package com.adsdk;

public class AdController {
	public void audioAdRetrieved(int resultCode) {
		AdLog.d("LBAdController", "audio ad result " + resultCode);
	}

	/** Decodes nothing: the hidden strings stay as they are given. */
	public static String decode(String text) {
		return text;
	}
}
