/*
 * Checks what CrossDatabaseAdapter gives back once the app has stored games from the puzzle
 * service: clue lists, one row per board cell, play progress and level order. Three of the four
 * tests first download level 1 through TestApp, then read back through the adapter.
 */
package ace.cross.cryvol1;

import static ace.cross.cryvol1.TestApp.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Rules of the data layer against game 101 ("Easy 1") as the service serves it. */
@RunWith(AppRunner.class)
public class CrossDatabaseAdapterTest {

	/**
	 * Joins each clue's number with a trailing comma, so the string shows the list's order and an
	 * empty list gives "".
	 */
	private static String numbers(ArrayList<HashMap<String, Object>> clues) {
		StringBuilder numbers = new StringBuilder();
		for (HashMap<String, Object> clue : clues) {
			numbers.append(clue.get("number")).append(',');
		}
		return numbers.toString();
	}

	@Test
	public void cluesAreNumberedAsTheBoardNumbersTheirFirstCells() {
		downloadLevel("1");
		CrossDatabaseAdapter db = db();
		ArrayList<HashMap<String, Object>> down = db.GetCluesVertical("101");
		ArrayList<HashMap<String, Object>> across = db.GetCluesHorizontal("101");
		assertEquals("1,2,3,4,6,9,10,12,13,14,15,", numbers(down));
		assertEquals("2,5,7,8,11,16,17,18,19,20,21,", numbers(across));
		assertEquals("Very young child", down.get(1).get("vhintText"));
		// A clue's id is the id of its first cell, game id times 1000 plus the cell index plus
		// one: the cell at index 6 gives 101007.
		assertEquals("101007", down.get(1).get("vHintid"));
		assertEquals(4, ((ArrayList<?>) down.get(1).get("Words")).size());
		assertEquals("Room for sleeping", across.get(0).get("hhintText"));
		assertEquals(7, ((ArrayList<?>) across.get(0).get("Words")).size());
	}

	@Test
	public void everyCellOfAWordCarriesItsIdClueAndTheFirstCellItsLength() {
		downloadLevel("1");
		ArrayList<HashMap<String, String>> cells = db().GetGameWords("101");
		// One row per cell of the 13-by-13 board, blanks included: 169.
		assertEquals(169, cells.size());
		// Cells 6, 9 and 12 lie in the across word that starts at 6 and runs 7 cells to the row's
		// end, so each carries that word's id and clue.
		for (int cell : new int[] { 6, 9, 12 }) {
			assertEquals("101007", cells.get(cell).get("hHintid"));
			assertEquals("Room for sleeping", cells.get(cell).get("hhint"));
		}
		assertEquals("7", cells.get(6).get("hcount"));
		// Cell 45 is row 3, column 6 (3 × 13 + 6), the last of the four cells of the down word
		// that starts at cell 6.
		assertEquals("101007", cells.get(45).get("vHintid"));
		assertEquals("4", cells.get(6).get("vcount"));
		assertEquals("", cells.get(8).get("vHintid"));
		assertEquals("", cells.get(4).get("hhint"));
		assertEquals("1", cells.get(0).get("blank"));
		assertEquals("B", cells.get(6).get("Words"));
	}

	@Test
	public void playKeepsWhatWasTypedAndCountsTheShareFilled() {
		downloadLevel("1");
		CrossDatabaseAdapter db = db();
		db.InsertGamePlay(101, 0, "0", "12/12/2012");
		String play = db.GetGamePlay("101").get("id");
		// Play data is keyed by cell id: 101007 is index 6 and 101020 is index 19, the second cell
		// of the down word at column 6, which the last assertion reads back through the clue list.
		db.UpdateGamePlayData(101007, "B");
		db.UpdateGamePlayData(101020, "A");
		db.UpdateGamePlayData(101001, "");
		// A second insert for the same game keeps the first play and its typed letters.
		db.InsertGamePlay(101, 0, "0", "12/12/2012");
		assertEquals(play, db.GetGamePlay("101").get("id"));
		assertEquals("B", db.GetGamePlayData(play).get(6).get("input"));
		assertEquals("", db.GetGamePlayData(play).get(7).get("input"));
		assertEquals("87", db.Getfiiled("101").get("totalwords"));
		assertEquals("2", db.Getfiiled("101").get("filledwords"));
		// Two filled cells of 87 give 2%; a game with no play gives 0%.
		assertEquals("2%", db.GetCount("101"));
		assertEquals("0%", db.GetCount("999"));
		assertEquals("A", ((ArrayList<HashMap<String, String>>) db.GetCluesVertical("101").get(1).get("Words")).get(1).get("input"));
	}

	@Test
	public void levelsComeInTheOrderOfTheirPosition() {
		CrossDatabaseAdapter db = db();
		db.insert_game_level("3", "Hard", "10", "1", "0");
		db.insert_game_level("2", "Medium", "9", "1", "1");
		// Inserting level 2 again leaves two levels, not three. Medium coming ahead of Hard needs
		// positions compared as numbers, since as text "10" sorts before both "2" and "9".
		db.insert_game_level("2", "Medium", "2", "1", "1");
		assertEquals(2, db.getGameLevels().size());
		assertEquals("Medium", db.getGameLevels().get(0).get("Name"));
		assertEquals("0", db.getGameLevel("3").get("help_enable"));
	}
}
