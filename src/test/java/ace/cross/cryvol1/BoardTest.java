/*
 * Drives the board of game 101, and of game 201 for level 2, through Robolectric. State is read
 * from MyView's check marks and its pos, the clue label at the top, and the input stored for each
 * cell. input reads the database through the same adapter the app uses, so a cell index there is
 * the cell's position in row_no order. retap waits 350 ms before tapping again.
 */
package ace.cross.cryvol1;

import static ace.cross.cryvol1.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Game 101 ("Easy 1"): cell 6 starts BEDROOM across (6..12) and BABY down (6, 19, 32, 45). */
@RunWith(AppRunner.class)
public class BoardTest {
	/**
	 * Cell positions in the 13-column grid: BABY steps down by 13 from cell 6, and BEDROOM steps
	 * across by 1 from cell 6.
	 */
	private static final List<Integer> BABY = Arrays.asList(6, 19, 32, 45);
	private static final List<Integer> BEDROOM = Arrays.asList(6, 7, 8, 9, 10, 11, 12);

	private static List<Integer> marked(MyView board) {
		List<Integer> cells = new ArrayList<Integer>();
		for (int i = 0; i < 169; i++) {
			// Any non-zero entry counts as marked, whatever its value.
			if (board.check.get(i) != 0) {
				cells.add(i);
			}
		}
		return cells;
	}

	private static String clue(Grid grid) {
		return ((TextView) grid.findViewById(R.id.text_Top)).getText().toString();
	}

	private static String input(int cell) {
		CrossDatabaseAdapter db = db();
		// Looks up the play id by game, then picks the cell by its index in row_no order.
		return db.GetGamePlayData(db.GetGamePlay("101").get("id")).get(cell).get("input");
	}

	private static void type(Grid grid, int... keys) {
		for (int key : keys) {
			grid.findViewById(key).performClick();
		}
	}

	private static Menu menu(Grid grid) {
		// A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, so the items can be
		// checked directly.
		Menu menu = new PopupMenu(grid, grid.myView).getMenu();
		grid.onCreateOptionsMenu(menu);
		return menu;
	}

	private static void retap(MyView board, int cell) throws InterruptedException {
		Thread.sleep(350);
		tap(board, cell);
	}

	@Test
	public void theBoardOpensWithItsPopupUntilOkAndTheKeyboardOfTheSettings() {
		downloadLevel("1");
		Grid grid = start(Grid.class, "GameId", "101", "Level", "1");
		// The first opening shows the popup text as a dialog. Pressing OK is expected to store
		// gridFlag = "1", and after that a second opening shows no dialog.
		assertEquals(grid.getString(R.string.popup), shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", prefs().getString("gridFlag", ""));
		assertEquals(View.VISIBLE, grid.findViewById(R.id.Keyboard).getVisibility());
		assertEquals(View.GONE, grid.findViewById(R.id.Keyboard_white).getVisibility());

		// With whiteinblack "1" and defaultkeyboard "0", Keyboard_white is expected to show
		// instead of Keyboard.
		prefs().edit().putString("whiteinblack", "1").putString("defaultkeyboard", "0").commit();
		Grid again = start(Grid.class, "GameId", "101", "Level", "1");
		assertNull(dialog());
		assertEquals(View.GONE, again.findViewById(R.id.Keyboard).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.Keyboard_white).getVisibility());
	}

	@Test
	public void tappingMarksTheDownWordFirstAndARepeatTapSwitches() throws Exception {
		downloadLevel("1");
		MyView board = openGrid("101", "1").myView;
		Grid grid = (Grid) board.getContext();
		// The first tap on a cell that starts both words marks the down word. The (4) in the label
		// is BABY's length.
		tap(board, 6);
		assertEquals(BABY, marked(board));
		assertEquals(2, (int) board.check.get(6));
		assertEquals("2d. Very young child (4)", clue(grid));
		retap(board, 6);
		assertEquals(BEDROOM, marked(board));
		assertEquals("2a. Room for sleeping (7)", clue(grid));
		retap(board, 6);
		assertEquals(BABY, marked(board));

		// Cell 8 lies only in BEDROOM, so tapping it marks that word and moves pos to 8, not to
		// the word's start.
		tap(board, 8);
		assertEquals(BEDROOM, marked(board));
		assertEquals(8, board.pos);
		assertEquals("2a. Room for sleeping (7)", clue(grid));
	}

	@Test
	public void onlyAFingerGoingDownPicksACell() throws Exception {
		downloadLevel("1");
		MyView board = openGrid("101", "1").myView;
		tap(board, 6);
		Rect cell = board.rectData.get(6), other = board.rectData.get(8);
		// The finger goes down on cell 6 and is dragged to cell 8 before lifting. Marks and pos
		// are expected to stay on cell 6.
		touch(board, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY());
		Thread.sleep(350);
		touch(board, MotionEvent.ACTION_MOVE, cell.centerX(), cell.centerY());
		touch(board, MotionEvent.ACTION_MOVE, other.centerX(), other.centerY());
		touch(board, MotionEvent.ACTION_UP, other.centerX(), other.centerY());
		assertEquals(BABY, marked(board));
		assertEquals(6, board.pos);
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheClueListShowsTheSelectedWordAndPicksWords() {
		downloadLevel("1");
		Grid grid = openGrid("101", "1");
		ListView list = grid.findViewById(R.id.listView);
		int[] changes = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Building a row must not notify observers, so changes stays 0.
		list.getAdapter().getView(0, null, list);
		assertEquals(0, changes[0]);
		// There are 22 clues, 11 down followed by 11 across. After tapping cell 6, selectedPos 1
		// is the second down clue (2d), and row 11 is the first across clue (2a), which marks
		// BEDROOM.
		assertEquals(22, list.getAdapter().getCount());
		tap(grid.myView, 6);
		assertEquals(1, (int) ReflectionHelpers.getField(list.getAdapter(), "selectedPos"));

		list.getAdapter().getView(11, null, list).performClick();
		assertEquals(BEDROOM, marked(grid.myView));
		assertEquals(6, grid.myView.pos);
	}

	@Test
	public void keysTypeAndAdvanceDelClearsAndStepsBackSpMovesOn() {
		downloadLevel("1");
		Grid grid = openGrid("101", "1");
		tap(grid.myView, 6);
		// Typing into cells 6 and 19 moves pos on to cell 32, the next cell of BABY.
		type(grid, R.id.b, R.id.w_a);
		assertEquals("B", input(6));
		assertEquals("A", input(19));
		assertEquals(32, grid.myView.pos);
		// With the default settings, del clears the current cell 32 and steps back to 19. bl_space
		// then moves on to 32 without changing 19.
		type(grid, R.id.del);
		assertEquals("", input(32));
		assertEquals(19, grid.myView.pos);
		type(grid, R.id.bl_space);
		assertEquals(32, grid.myView.pos);
		assertEquals("A", input(19));

		// After reload with jumpletter "0" and deleteletter "1", typing stays on cell 32, so y
		// overwrites z there, and del clears cell 32 without moving.
		prefs().edit().putString("jumpletter", "0").putString("deleteletter", "1").commit();
		grid.myView.reload();
		type(grid, R.id.z, R.id.y);
		assertEquals("Y", input(32));
		assertEquals(32, grid.myView.pos);
		type(grid, R.id.del);
		assertEquals("", input(32));
		assertEquals(32, grid.myView.pos);

		// A pressed key is expected to set showImage to 1. The board opened again reads back A for
		// cell 19 from the database.
		View key = grid.findViewById(R.id.q);
		key.setPressed(true);
		key.performClick();
		assertEquals(1, (int) ReflectionHelpers.getField(grid.myView, "showImage"));
		Grid reopened = openGrid("101", "1");
		assertEquals("A", ReflectionHelpers.<List<java.util.Map<String, String>>>getField(reopened.myView, "worddata")
				.get(19).get("input"));
	}

	@Test
	public void typingTheLastRightLetterOpensTheCompletedAlert() {
		downloadLevel("1");
		Grid grid = openGrid("101", "1");
		CrossDatabaseAdapter db = db();
		// Writes every cell's answer through the adapter, then empties one cell. A wrong letter at
		// cell 6 starts nothing, and the right one starts AlertClass exactly once.
		for (java.util.HashMap<String, String> cell : db.GetGameWords("101")) {
			db.UpdateGamePlayData(Integer.parseInt(cell.get("Id")), cell.get("Words"));
		}
		db.UpdateGamePlayData(101007, "");
		tap(grid.myView, 6);
		type(grid, R.id.x);
		assertNull(shadowOf(grid).getNextStartedActivity());
		tap(grid.myView, 6);
		type(grid, R.id.b);
		assertEquals(AlertClass.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(grid).getNextStartedActivity());
		AlertClass done = start(AlertClass.class);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(done.isFinishing());
	}

	@Test
	public void menuRevealsClearsAndChecks() throws Exception {
		downloadLevel("1");
		Grid grid = openGrid("101", "1");
		tap(grid.myView, 6);
		// RsingleLetter reveals only the current cell. After the retap, REntireClue reveals the
		// across word (R at cell 9), and CwholeCrossword clears everything.
		shadowOf(grid).clickMenuItem(R.id.RsingleLetter);
		assertEquals("B", input(6));
		assertEquals("", input(19));
		retap(grid.myView, 6);
		shadowOf(grid).clickMenuItem(R.id.REntireClue);
		assertEquals("R", input(9));
		assertEquals("", input(19));
		shadowOf(grid).clickMenuItem(R.id.CwholeCrossword);
		assertEquals("", input(9));

		// Sets up one right word (BABY, typed down from cell 6) and one wrong letter at cell 4.
		// The report is then expected to show 1 correct, 1 incorrect and 22 - 2 = 20 clues
		// remaining.
		type(grid, R.id.b);
		tap(grid.myView, 19);
		type(grid, R.id.a, R.id.b, R.id.y);
		tap(grid.myView, 4);
		type(grid, R.id.x);
		shadowOf(grid).clickMenuItem(R.id.checkAnswers);
		assertEquals("5% of the crossword completed\n1 answers are correct\n1 answers are incorrect\n20 clues remaining",
				shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		// correct and error are MyView counters that the check is expected to set. HideErrors
		// zeroes error, and ShowErrors brings it back to 1.
		assertEquals(1, (int) ReflectionHelpers.getField(grid.myView, "correct"));
		shadowOf(grid).clickMenuItem(R.id.HideErrors);
		assertEquals(0, (int) ReflectionHelpers.getField(grid.myView, "error"));
		shadowOf(grid).clickMenuItem(R.id.ShowErrors);
		assertEquals(1, (int) ReflectionHelpers.getField(grid.myView, "error"));

		// Revealing the whole crossword fills the last across cell, 12, with M and completes the
		// game, so AlertClass starts.
		shadowOf(grid).clickMenuItem(R.id.Rwholecrossword);
		assertEquals("M", input(12));
		assertEquals(AlertClass.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuOpensClueListHelpAndSettings() {
		downloadLevel("1");
		Grid grid = openGrid("101", "1");
		shadowOf(grid).clickMenuItem(R.id.ClueList);
		Intent clues = shadowOf(grid).getNextStartedActivity();
		assertEquals("101", clues.getStringExtra("ID"));
		// ClueList takes the game id from the "ID" extra. Row 0 is the first down clue and row 11
		// the first across clue, in line with the 11 down clues seen in landscape.
		ClueList list = org.robolectric.Robolectric.buildActivity(ClueList.class, clues).setup().get();
		ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("1d. Four-wheeled cart (5)", rows.getAdapter().getItem(0));
		assertEquals("2a. Room for sleeping (7)", rows.getAdapter().getItem(11));

		shadowOf(grid).clickMenuItem(R.id.help);
		assertEquals(Help.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		Help help = start(Help.class);
		assertEquals(help.getString(R.string.popup),
				((TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
		shadowOf(grid).clickMenuItem(R.id.Settings);
		assertEquals(Settings.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMenuFollowsOrientationAndTheLevelsHelpSetting() {
		downloadLevel("1");
		// Loads level 2 so that game 201 exists. Level 2's menu is expected to drop RsingleLetter
		// but keep checkAnswers.
		run(ProgressClass.class, "level", "2");
		Menu menu = menu(openGrid("101", "1"));
		assertNotNull(menu.findItem(R.id.RsingleLetter));
		assertNotNull(menu.findItem(R.id.ClueList));
		menu = menu(openGrid("201", "2"));
		assertNull(menu.findItem(R.id.RsingleLetter));
		assertNotNull(menu.findItem(R.id.checkAnswers));
	}

	@Test
	@Config(qualifiers = "land")
	public void theBoardKeepsWorkingAfterARotationItHandlesItself() {
		downloadLevel("1");
		Grid grid = openGrid("101", "1");
		// Calls the configuration handler directly without recreating the activity. The menu and
		// Back are expected to keep working afterwards.
		grid.onConfigurationChanged(grid.getResources().getConfiguration());
		assertNotNull(menu(grid).findItem(R.id.Rwholecrossword));
		grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(grid.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void theLandscapeMenuLeavesOutTheClueList() {
		downloadLevel("1");
		Menu menu = menu(openGrid("101", "1"));
		// In landscape the board holds the clue list, and the menu is expected to leave out
		// ClueList.
		assertNull(menu.findItem(R.id.ClueList));
		assertNotNull(menu.findItem(R.id.Rwholecrossword));
	}
}
