/*
 * Drives the app one activity at a time, starting from its launcher screen. start builds each
 * activity through setup. follow pumps the main looper until that activity starts another one or
 * settles, and presses the positive button of any dialog still showing. Output is one block per
 * screen, holding the visible text of its views.
 */
package ace.cross.cryvol1;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: launches the manifest's launcher activity, follows each activity that the app
 * starts, and prints every screen shown. Not a test (surefire's default patterns skip it); run it
 * with `mvn -q test -Dtest=AppStart`, adding `-Dnetwork=off` to start with no network.
 */
@RunWith(AppRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// With -Dnetwork=off, TestApp.noNetwork runs before any activity is built.
		if ("off".equals(System.getProperty("network"))) {
			TestApp.noNetwork();
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Resolving the launcher intent finds the manifest's launcher activity. Its class name is
		// set on the intent so the loop can load the class by name.
		intent.setClassName(context, context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		while (intent != null) {
			// setup() runs create, start, postCreate, resume and visible, so the screen is ready
			// before follow polls it.
			android.app.Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class),
					intent).setup().get();
			intent = follow(activity);
		}
	}

	/** Waits for the screen's background work; gives the activity it starts, or null when it rests. */
	private Intent follow(android.app.Activity activity) throws InterruptedException {
		// Polls up to 20 times, 100 ms apart, which is about two seconds with nothing new. A
		// started activity returns at once. Pressing a dialog, or seeing the activity finish,
		// resets the count so slower follow-up work gets a fresh two seconds.
		for (int quiet = 0; quiet < 20; quiet++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog is handled only on the last quiet poll, so it is printed and pressed once
			// the screen has otherwise settled.
			if (next != null || (quiet == 19 && dialog != null && dialog.isShowing())) {
				print(activity, dialog);
				if (next != null) {
					return next;
				}
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				quiet = 0;
			} else if (activity.isFinishing()) {
				quiet = 0;
			}
		}
		print(activity, null);
		return null;
	}

	private void print(android.app.Activity activity, AlertDialog dialog) {
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		printTexts(activity.getWindow().getDecorView());
		if (dialog != null && dialog.isShowing()) {
			System.out.println("   [dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
					+ " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
		}
	}

	private void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// List rows are views made by the adapter, not child views, so each row is built with
		// getView and printed in order.
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				printTexts(list.getAdapter().getView(i, null, list));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
	}
}
