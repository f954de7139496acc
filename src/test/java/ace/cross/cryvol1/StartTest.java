/*
 * Follows the app from its start: Splash fetches and stores the levels, then Home lists them and
 * opens a level's games on a tap. With no network Splash says so and still leads to Home.
 */
package ace.cross.cryvol1;

import static ace.cross.cryvol1.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class StartTest {

	@Test
	public void startStoresLevelsAndOpensHomeListingThem() {
		// run() waits until Splash finishes before its started intent is read.
		Splash splash = run(Splash.class);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		// date holds the date the service answered, the newest creation date over every level's
		// games.
		assertEquals("2026-02-02 10:00:00", prefs().getString("date", ""));
		assertEquals(2, db().GetGames("2").size());

		Home home = start(Home.class);
		ListView levels = home.findViewById(R.id.gameLevel);
		View easy = levels.getAdapter().getView(0, null, levels);
		View medium = levels.getAdapter().getView(1, null, levels);
		assertEquals("Easy", ((TextView) easy.findViewById(R.id.gameName)).getText().toString());
		assertEquals("Medium", ((TextView) medium.findViewById(R.id.gameName)).getText().toString());
		assertEquals(View.INVISIBLE, easy.findViewById(R.id.helpB).getVisibility());
		assertEquals(View.VISIBLE, medium.findViewById(R.id.helpB).getVisibility());
	}

	@Test
	public void withNoNetworkTheStartSaysSoAndItsOkOpensHome() {
		noNetwork();
		Splash splash = start(Splash.class);
		assertEquals("Please Check your internet connections", shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingALevelOpensItsGamesAndBackGoesToTheHomeScreen() {
		loadLevels();
		Home home = start(Home.class);
		ListView levels = home.findViewById(R.id.gameLevel);
		// Tapping a level shows a dialog at once and starts Play after background work; the dialog
		// closes after that.
		levels.performItemClick(levels.getAdapter().getView(1, null, levels), 1, 0);
		assertNotNull(dialog());
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(Play.class.getName(), play.getComponent().getClassName());
		assertEquals("2", play.getStringExtra("level"));
		await(() -> dialog() == null);

		home.onBackPressed();
		// Back on Home hands over to the launcher with a home intent rather than finishing.
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(home.isFinishing());
	}
}
