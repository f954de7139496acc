// Stand-in for the audio ad SDK's script interface.
package com.adsdk;

public class AdJSInterface {
	/** Decodes nothing: the hidden strings stay as they are given. */
	public static String decode(String text) {
		return text;
	}
}
