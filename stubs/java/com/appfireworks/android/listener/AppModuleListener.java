// Stand-in for the tracking SDK's module callbacks.
package com.appfireworks.android.listener;

public interface AppModuleListener {
	void onModuleLoaded();

	void onModuleFailed();

	void onModuleClosed();

	void onModuleCached();
}
