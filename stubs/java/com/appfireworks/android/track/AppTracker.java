// Stand-in for the tracking SDK: records nothing.
package com.appfireworks.android.track;

import android.content.Context;

import com.appfireworks.android.listener.AppModuleListener;

public class AppTracker {
	public static void startSession(Context context, String apiKey, AppModuleListener listener) {
	}

	public static void pause(Context context) {
	}

	public static void resume(Context context) {
	}

	public static void closeSession(Context context, boolean finishing) {
	}
}
