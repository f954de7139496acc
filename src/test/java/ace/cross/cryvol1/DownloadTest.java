/*
 * Drives the level screen Play and the three download screens against the puzzle service, checking
 * what ends up stored and shown. ProgressClass fetches a whole level, DownloadSingle one game and
 * UpdateProgressClass games added since; some tests edit the served puzzles first, and the @After
 * step puts the shipped file back.
 */
package ace.cross.cryvol1;

import static ace.cross.cryvol1.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class DownloadTest {

	/**
	 * serve() changes a JVM-wide system property, so without this reset later tests would get the
	 * edited puzzles.
	 */
	@After
	public void servePuzzlesAsShipped() {
		restore();
	}

	/**
	 * Asks the list's adapter for the row view directly, so no layout pass is needed.
	 */
	private static View row(Play play, int position) {
		ListView list = play.findViewById(R.id.ListView);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void playListsGamesAndTheDownloadButtonFetchesTheWholeLevel() {
		loadLevels();
		Play play = start(Play.class, "level", "1");
		assertEquals("Easy 1: 0% Complete", ((TextView) row(play, 0).findViewById(R.id.packText1)).getText().toString());
		assertEquals("Easy 1: 0% Complete", ((TextView) row(start(Play.class), 0).findViewById(R.id.packText1)).getText().toString());
		assertEquals(View.VISIBLE, row(play, 0).findViewById(R.id.downloadButton).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.update).getVisibility());

		play.findViewById(R.id.down).performClick();
		Intent download = shadowOf(play).getNextStartedActivityForResult().intent;
		assertEquals(ProgressClass.class.getName(), download.getComponent().getClassName());
		// Runs the download with the level that Play put in the intent and waits for that screen
		// to finish.
		ProgressClass progress = run(ProgressClass.class, "level", download.getStringExtra("level"));
		assertEquals(100, ((android.widget.ProgressBar) progress.findViewById(R.id.progressBar1)).getProgress(), 10);
		// Both games of level 1 arrive whole: 169 cells each.
		assertEquals(169, db().GetGameWords("101").size());
		assertEquals(169, db().GetGameWords("102").size());
		// date_1 holds the date the service answers with, the newest creation date among level 1's
		// games.
		assertEquals("2026-01-06 10:00:00", prefs().getString("date_1", ""));

		// Handing the result back makes Play refresh its rows; a new Play then offers update
		// instead of download.
		shadowOf(play).receiveResult(download, Activity.RESULT_OK, null);
		assertEquals(View.GONE, row(play, 1).findViewById(R.id.downloadButton).getVisibility());
		Play again = start(Play.class, "level", "1");
		assertEquals(View.GONE, again.findViewById(R.id.down).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.update).getVisibility());
		again.findViewById(R.id.update).performClick();
		assertEquals(UpdateProgressClass.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingACompleteGameOpensTheBoardAndAnIncompleteOneItsDownload() {
		loadLevels();
		// Stores game 102 first, so row 1 is complete and row 0 is not.
		run(DownloadSingle.class, "level", "1", "Game_ID", "102", "position", 1);
		Play play = start(Play.class, "level", "1");
		row(play, 0).findViewById(R.id.downloadButton).performClick();
		Intent single = shadowOf(play).getNextStartedActivity();
		assertEquals(DownloadSingle.class.getName(), single.getComponent().getClassName());
		assertEquals("101", single.getStringExtra("Game_ID"));
		assertEquals(0, single.getIntExtra("position", -1));

		row(play, 1).performClick();
		// The board opens only after background work, so the main looper is run until the intent
		// appears.
		await(() -> shadowOf(play).peekNextStartedActivity() != null);
		Intent grid = shadowOf(play).getNextStartedActivity();
		assertEquals(Grid.class.getName(), grid.getComponent().getClassName());
		assertEquals("102", grid.getStringExtra("GameId"));
		assertEquals("1", grid.getStringExtra("Level"));
	}

	@Test
	public void downloadFetchesOnlyTheIncompleteGamesWhenSomeAreStored() {
		loadLevels();
		CrossDatabaseAdapter db = db();
		// Fills all 169 cells of game 101 by hand, with ids 101001 to 101169 and the letter Q.
		for (int cell = 1; cell <= 169; cell++) {
			db.InsertGameWords(101000 + cell, cell, "Q", 101, 0, 0, 0, "", "");
		}
		run(ProgressClass.class, "level", "1");
		// The Q is still there, so the stored game 101 was not written over, while 102 arrived
		// whole.
		assertEquals("Q", db.GetGameWords("101").get(4).get("Words"));
		assertEquals(169, db.GetGameWords("102").size());
		assertEquals("2026-01-06 10:00:00", prefs().getString("date_1", ""));
	}

	@Test
	public void updateSaysSoWhenNothingIsNewAndFetchesAGameAddedSince() throws Exception {
		downloadLevel("2");
		UpdateProgressClass update = start(UpdateProgressClass.class, "level", "2");
		await(() -> dialog() != null);
		// The level was just downloaded, so the service has no game newer than the stored date.
		assertEquals("No data available to downlaod", shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(update.isFinishing());

		JSONObject puzzles = editPuzzles();
		JSONArray games = puzzles.getJSONArray("levels").getJSONObject(1).getJSONArray("games");
		// Copies the level's first game under id 203 with a later creation date, so only it is
		// newer than what was stored.
		games.put(new JSONObject(games.getJSONObject(0).toString()).put("g_id", "203")
				.put("date_of_creating", "2026-03-01 10:00:00"));
		serve(puzzles);
		run(UpdateProgressClass.class, "level", "2");
		assertEquals(169, db().GetGameWords("203").size());
	}

	@Test
	public void aGameThatArrivesIncompleteIsReported() throws Exception {
		JSONObject puzzles = editPuzzles();
		// Dropping row 12 of game 101's grid leaves 12 rows, so the service sends 12 × 13 = 156
		// cells.
		puzzles.getJSONArray("levels").getJSONObject(0).getJSONArray("games").getJSONObject(0)
				.getJSONArray("grid").remove(12);
		serve(puzzles);
		loadLevels();
		run(DownloadSingle.class, "level", "1", "Game_ID", "102", "position", 1);
		// Game 102 is untouched and arrives whole, so no dialog shows.
		assertNull(dialog());
		DownloadSingle single = start(DownloadSingle.class, "level", "1", "Game_ID", "101", "position", 0);
		await(() -> dialog() != null);
		assertEquals("Game is Incomplete", shadowOf(dialog()).getTitle());
		// The short game is still stored; the board later refuses it with a toast.
		assertEquals(156, db().GetGameWords("101").size());

		openGrid("101", "1");
		assertEquals("Game is incomplete please try another game", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachDownloadScreenSaysWhenThereIsNoNetwork() {
		loadLevels();
		noNetwork();
		for (Class<? extends Activity> screen : java.util.Arrays.asList(ProgressClass.class,
				UpdateProgressClass.class, DownloadSingle.class)) {
			// One intent carries the extras that all three screens take.
			Activity activity = start(screen, "level", "1", "Game_ID", "101", "position", 0);
			assertEquals("No Network", shadowOf(dialog()).getTitle());
			press(DialogInterface.BUTTON_POSITIVE);
			assertTrue(activity.isFinishing());
		}
		assertEquals(0, db().GetGameWords("101").size());
	}
}
