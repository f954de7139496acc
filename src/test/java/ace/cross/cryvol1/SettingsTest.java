/*
 * Drives the Settings screen and the screens it opens, reading back the strings "0" and "1" it
 * stores in the DATE preferences. Rows and their checkboxes, the keyboard-colour context menu, the
 * about and feedback rows, and the portrait orientation requested by six screens are checked in
 * turn.
 */
package ace.cross.cryvol1;

import static ace.cross.cryvol1.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ContextMenu;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class SettingsTest {

	@Test
	public void rowsAndCheckboxesToggleTheirSettings() {
		Settings settings = start(Settings.class);
		assertTrue(((CheckBox) settings.findViewById(R.id.checkBox1)).isChecked());
		// Tapping the row flips the same setting as its checkbox: jumpletter goes to "0" and
		// checkBox1 unchecks.
		settings.findViewById(R.id.rleasy).performClick();
		assertEquals("0", prefs().getString("jumpletter", ""));
		assertFalse(((CheckBox) settings.findViewById(R.id.checkBox1)).isChecked());
		settings.findViewById(R.id.checkBox3).performClick();
		assertEquals("1", prefs().getString("deleteletter", ""));
		settings.findViewById(R.id.rlport).performClick();
		assertEquals("1", prefs().getString("grayedoutletter", ""));
		assertTrue(((CheckBox) settings.findViewById(R.id.checkBox5)).isChecked());
		// The row and its checkbox each flip one value: "1" after the row, back to "0" after the
		// box.
		settings.findViewById(R.id.rlshowkeyboard).performClick();
		assertEquals("1", prefs().getString("showkeyboard", ""));
		settings.findViewById(R.id.show_key_checkbox).performClick();
		assertEquals("0", prefs().getString("showkeyboard", ""));
	}

	@Test
	public void theKeyboardColourMenuKeepsOneChoice() {
		Settings settings = start(Settings.class);
		// The menu is built by hand and passed in, since no long press happens.
		ContextMenu menu = new ContextMenuBuilder(settings);
		settings.onCreateContextMenu(menu, settings.findViewById(R.id.keybtn), null);
		assertTrue(menu.findItem(R.id.defaultkey).isChecked());
		// Picking one colour writes "1" for it and "0" for the others read here.
		assertTrue(settings.onContextItemSelected(menu.findItem(R.id.blackinwhite)));
		assertEquals("1", prefs().getString("blackinwhite", ""));
		assertEquals("0", prefs().getString("defaultkeyboard", ""));
		settings.onContextItemSelected(menu.findItem(R.id.whiteinblack));
		assertEquals("0", prefs().getString("blackinwhite", ""));
		assertEquals("1", prefs().getString("whiteinblack", ""));
		// A fresh menu reads the choice back from the preferences.
		menu = new ContextMenuBuilder(settings);
		settings.onCreateContextMenu(menu, settings.findViewById(R.id.keybtn), null);
		assertTrue(menu.findItem(R.id.whiteinblack).isChecked());
		assertFalse(menu.findItem(R.id.defaultkey).isChecked());
	}

	@Test
	public void aboutShowsTheVersionAndFeedbackOpensAMailChooser() {
		Settings settings = start(Settings.class);
		settings.findViewById(R.id.rl7).performClick();
		assertEquals(about.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Version Number : 1.0", ((TextView) start(about.class).findViewById(R.id.medium)).getText().toString());

		settings.findViewById(R.id.rl8).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent, whose first recipient is the feedback address.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("feedback@puzzles.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void withNoMailAppFeedbackSaysSo() {
		// With activity checking on, Robolectric throws ActivityNotFoundException when nothing can
		// handle a started intent, as with no mail app.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
		Settings settings = start(Settings.class);
		settings.findViewById(R.id.rl8).performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePortraitLockHoldsOnTheScreensThatApplyIt() {
		loadLevels();
		// Sets the preference that the rlport row toggles, and gridFlag as openGrid does before
		// Grid starts; with no network Splash stops at its dialog instead of downloading.
		prefs().edit().putString("grayedoutletter", "1").putString("gridFlag", "1").commit();
		noNetwork();
		for (Class<? extends Activity> screen : Arrays.asList(Splash.class, Home.class, Play.class, Grid.class,
				Settings.class, about.class)) {
			// One intent carries the extras any of the six screens reads; a failing assertion
			// names the screen.
			Activity activity = start(screen, "level", "1", "GameId", "101", "Level", "1", "ID", "101");
			assertEquals(screen.getName(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		}
	}
}
