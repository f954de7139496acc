/*
 * Helpers the tests share to drive the app under Robolectric: building intents and screens,
 * waiting on background work, touching views, reading dialogs and swapping the puzzle file the
 * service reads. Screens from start() are set up and left running, while run() and await() also
 * pump the main looper until a condition holds.
 */
package ace.cross.cryvol1;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user would, with the puzzle service replacement serving it. */
class TestApp {
	/**
	 * Read once at class load, so restore() can go back to the shipped file after serve() has
	 * changed the property.
	 */
	static final String PUZZLES = System.getProperty("puzzles.file");

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("DATE", 0);
	}

	static CrossDatabaseAdapter db() {
		return new CrossDatabaseAdapter(app());
	}

	static void noNetwork() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static Intent intent(Class<?> screen, Object... extras) {
		Intent intent = new Intent(app(), screen);
		// Extras come as name, value pairs: an Integer becomes an int extra and any other value is
		// cast to String, so an odd count or another type throws.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		return intent;
	}

	static <T extends android.app.Activity> T start(Class<T> screen, Object... extras) {
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
	}

	/** Runs the main looper until done holds, while the app's background work goes on. */
	static void await(BooleanSupplier done) {
		// Up to 500 rounds with 20 ms pauses, about ten seconds, before the test fails; each round
		// first runs the main looper's pending tasks so work posted back from background threads
		// is handled.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	static <T extends android.app.Activity> T run(Class<T> screen, Object... extras) {
		T activity = start(screen, extras);
		await(activity::isFinishing);
		return activity;
	}

	/** The start: Splash stores the levels and their games. */
	static void loadLevels() {
		run(Splash.class);
	}

	/** The levels, then every game of the level downloaded whole. */
	static void downloadLevel(String level) {
		loadLevels();
		run(ProgressClass.class, "level", level);
	}

	static Grid openGrid(String gameId, String level) {
		// gridFlag is set to "1" before Grid starts, and started intents are cleared so a test
		// sees only what follows.
		prefs().edit().putString("gridFlag", "1").commit();
		Grid grid = start(Grid.class, "GameId", gameId, "Level", level);
		draw(grid.myView);
		shadowOf(grid).clearNextStartedActivities();
		return grid;
	}

	static void draw(View view) {
		// A view not yet laid out has zero size, and createBitmap rejects zero, so the bitmap is
		// at least 1×1.
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888)));
	}

	static void tap(MyView board, int cell) {
		Rect rect = board.rectData.get(cell);
		touch(board, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
		touch(board, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog counts as none, so await() can wait for one to close.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Presses the button of the dialog on top. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		// Runs what the click posted before the test reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shipped puzzles, to change and then serve(); restore() goes back to the shipped file. */
	static JSONObject editPuzzles() throws Exception {
		// Reads the file captured in PUZZLES, not the one now served, so each edit starts from the
		// shipped puzzles.
		return new JSONObject(new String(Files.readAllBytes(Paths.get(PUZZLES)), StandardCharsets.UTF_8));
	}

	static void serve(JSONObject puzzles) throws Exception {
		java.nio.file.Path copy = Paths.get("target", "puzzles-edited.json").toAbsolutePath();
		Files.write(copy, puzzles.toString().getBytes(StandardCharsets.UTF_8));
		// The service reads the file named by puzzles.file on each request, so the next one sees
		// the edit.
		System.setProperty("puzzles.file", copy.toString());
	}

	static void restore() {
		System.setProperty("puzzles.file", PUZZLES);
	}
}
