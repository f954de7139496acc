/*
 * Keeps the crossword data in one SQLite database and turns query results into lists of string
 * maps. Every insert replaces a row that has the same key, except the play record, which is made
 * only once per game. GetGameWords reads a game's cells in row_no order and works out the across
 * and down word each cell belongs to. clues builds on GetGameWords to number the words, and the
 * fill counts join the input in play_data to the game's letter cells. Every method uses the single
 * writable handle opened in the constructor, so closeDB must come after the last use.
 */
package ace.cross.cryvol1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's store of levels, games, the cells of each game and what the player typed. A game is a
 * 13 by 13 grid of cells in row-major order by row_no.
 */
public class CrossDatabaseAdapter {

	/**
	 * The width of a row of cells. A down word steps by 13 through the row-major cell list. An
	 * across word steps by 1 and stops at the start of the next row.
	 */
	private static final int COLUMNS = 13;
	private final SQLiteOpenHelper helper;
	private final SQLiteDatabase db;

	public CrossDatabaseAdapter(Context context) {
		// The database is at version 1. onCreate makes the five tables only when the database does
		// not exist yet, and the empty onUpgrade leaves existing tables as they are.
		helper = new SQLiteOpenHelper(context, "crossword.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE game_level (level TEXT PRIMARY KEY, Name TEXT, position INTEGER, published TEXT, hint_enable TEXT)");
				db.execSQL("CREATE TABLE games (g_id INTEGER PRIMARY KEY, g_level INTEGER, g_rows INTEGER, locked INTEGER, date_of_creating TEXT, Game_ID TEXT, published TEXT)");
				db.execSQL("CREATE TABLE game_words (id INTEGER PRIMARY KEY, row_no INTEGER, word TEXT, game_id INTEGER, h_flag INTEGER, v_flag INTEGER, blank INTEGER, v_hint TEXT, h_hint TEXT)");
				// game_id is UNIQUE, so the CONFLICT_IGNORE in InsertGamePlay keeps one play
				// record per game.
				db.execSQL("CREATE TABLE game_play (id INTEGER PRIMARY KEY AUTOINCREMENT, game_id INTEGER UNIQUE, time INTEGER, status TEXT, date TEXT)");
				// Holds one entry per cell, keyed by the cell's game_words id, so a new entry for
				// a cell replaces the old one.
				db.execSQL("CREATE TABLE play_data (word_id INTEGER PRIMARY KEY, input TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Opened once here and shared by every method below. On first use it creates the tables.
		db = helper.getWritableDatabase();
	}

	public void closeDB() {
		// Closing the helper closes the shared db as well, so this adapter cannot be used
		// afterwards.
		helper.close();
	}

	/**
	 * Runs the SQL with the ? arguments bound in order. Each row is copied into a map from column
	 * name or alias to text. SQL NULL becomes "", so callers can call equals on any value without
	 * a null check. Numbers come back as text, e.g. a count of 7 as "7".
	 */
	private ArrayList<HashMap<String, String>> query(String sql, String... args) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.put(cursor.getColumnName(i), cursor.isNull(i) ? "" : cursor.getString(i));
			}
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	public void insert_game_level(String level, String Name, String position, String published,
			String hint_enable) {
		ContentValues values = new ContentValues();
		values.put("level", level);
		values.put("Name", Name);
		values.put("position", position);
		values.put("published", published);
		values.put("hint_enable", hint_enable);
		// CONFLICT_REPLACE means loading the same level again overwrites its row instead of
		// failing on the primary key.
		db.insertWithOnConflict("game_level", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<HashMap<String, String>> getGameLevels() {
		// The CAST makes the order numeric, so position 10 comes after 9 and not after 1.
		// hint_enable is returned under the key help_enable.
		return query("SELECT level, Name, hint_enable AS help_enable FROM game_level ORDER BY CAST(position AS INTEGER)");
	}

	public HashMap<String, String> getGameLevel(String level) {
		ArrayList<HashMap<String, String>> levels = query(
				"SELECT level, Name, hint_enable AS help_enable FROM game_level WHERE level = ?", level);
		// An unknown level gives an empty map, not null.
		return levels.isEmpty() ? new HashMap<String, String>() : levels.get(0);
	}

	public void InsertGames(int g_id, int g_level, int g_rows, int locked, String date_of_creating,
			String Game_ID, String published) {
		ContentValues values = new ContentValues();
		values.put("g_id", g_id);
		values.put("g_level", g_level);
		values.put("g_rows", g_rows);
		values.put("locked", locked);
		values.put("date_of_creating", date_of_creating);
		values.put("Game_ID", Game_ID);
		values.put("published", published);
		db.insertWithOnConflict("games", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The level's games by g_id, each with "GameId", "GAME_ID" (its name) and "size" (cells stored).
	 */
	public ArrayList<HashMap<String, String>> getwordcount(String level) {
		// The correlated subquery counts every stored cell of the game, blank ones included. For
		// example, a game stored with all 13 by 13 cells gives a size of 169.
		return query("SELECT g_id AS GameId, Game_ID AS GAME_ID, (SELECT COUNT(*) FROM game_words w WHERE w.game_id = g.g_id) AS size"
				+ " FROM games g WHERE g_level = ? ORDER BY g_id", level);
	}

	/**
	 * As getwordcount, with "persentage", the share of the game filled in.
	 */
	public ArrayList<HashMap<String, String>> GetGames(String level) {
		ArrayList<HashMap<String, String>> games = getwordcount(level);
		for (HashMap<String, String> game : games) {
			// Makes one extra query per game on top of the one for the list.
			game.put("persentage", GetCount(game.get("GameId")));
		}
		return games;
	}

	public void InsertGameWords(int id, int row_no, String word, int game_id, int h_flag,
			int v_flag, int blank, String v_hint, String h_hint) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("row_no", row_no);
		values.put("word", word);
		values.put("game_id", game_id);
		values.put("h_flag", h_flag);
		values.put("v_flag", v_flag);
		values.put("blank", blank);
		values.put("v_hint", v_hint);
		values.put("h_hint", h_hint);
		db.insertWithOnConflict("game_words", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The game's cells in row_no order. A cell that starts an across (h) or down (v) word names
	 * the word by its own id; every cell of the word gets that id as "hHintid" / "vHintid", the
	 * word's clue as "hhint" / "vhint" and its length as "hcount" / "vcount" ("" outside a word).
	 */
	public ArrayList<HashMap<String, String>> GetGameWords(String gameId) {
		// Columns are renamed to Id, Words, hFlags and vFlags. Ordering by row_no makes a cell's
		// list index equal its grid position, which markWord and wordCells need in order to step
		// by 1 and by 13.
		ArrayList<HashMap<String, String>> cells = query(
				"SELECT id AS Id, word AS Words, blank, h_flag AS hFlags, v_flag AS vFlags, h_hint, v_hint"
						+ " FROM game_words WHERE game_id = ? ORDER BY row_no", gameId);
		for (HashMap<String, String> cell : cells) {
			// All six keys are filled before any marking, so a later get or equals on them never
			// meets null.
			for (String key : new String[] { "hhint", "vhint", "hHintid", "vHintid", "hcount", "vcount" }) {
				cell.put(key, "");
			}
		}
		// Each cell is tried as the start of an across word and of a down word. markWord returns
		// at once for cells that start neither.
		for (int i = 0; i < cells.size(); i++) {
			markWord(cells, i, "h", 1);
			markWord(cells, i, "v", COLUMNS);
		}
		return cells;
	}

	private void markWord(ArrayList<HashMap<String, String>> cells, int start, String direction, int step) {
		HashMap<String, String> first = cells.get(start);
		// A word starts only at a cell whose flag for this direction is "1" and which is not
		// blank.
		if (!first.get(direction + "Flags").equals("1") || first.get("blank").equals("1")) {
			return;
		}
		ArrayList<HashMap<String, String>> word = wordCells(cells, start, step);
		for (HashMap<String, String> cell : word) {
			// Each cell of the word gets the start cell's id, the clue and the word's length. A
			// cell that lies in both an across and a down word gets both sets of keys, since the
			// direction prefix keeps them apart.
			cell.put(direction + "Hintid", first.get("Id"));
			cell.put(direction + "hint", first.get(direction + "_hint"));
			cell.put(direction + "count", String.valueOf(word.size()));
		}
	}

	private ArrayList<HashMap<String, String>> wordCells(ArrayList<HashMap<String, String>> cells, int start, int step) {
		ArrayList<HashMap<String, String>> word = new ArrayList<HashMap<String, String>>();
		// Walks from start by step while cells are letters (blank is "0"). The walk ends at the
		// first blank or past the last cell. For example, start 6 with step 1 takes cells 6 to 12,
		// and then cell 13 begins the next row, so the word has 7 cells.
		for (int i = start; i < cells.size() && cells.get(i).get("blank").equals("0"); i += step) {
			// Only across walks need this check. A down walk by 13 stays in its column and ends at
			// a blank or past the last cell.
			if (i != start && step == 1 && i % COLUMNS == 0) {
				break;
			}
			word.add(cells.get(i));
		}
		return word;
	}

	public ArrayList<HashMap<String, Object>> GetCluesVertical(String gameId) {
		return clues(gameId, "v", COLUMNS);
	}

	public ArrayList<HashMap<String, Object>> GetCluesHorizontal(String gameId) {
		return clues(gameId, "h", 1);
	}

	/**
	 * One entry per word of the direction, numbered as the board numbers the cells that start a
	 * word, with the word's cells and what was typed in them.
	 */
	private ArrayList<HashMap<String, Object>> clues(String gameId, String direction, int step) {
		// Rebuilds the whole cell list, so word extents and clues follow the same rules as
		// GetGameWords.
		ArrayList<HashMap<String, String>> cells = GetGameWords(gameId);
		HashMap<String, String> inputs = new HashMap<String, String>();
		// Reads the typed input of the game's cells once into a map keyed by cell id, so each
		// letter's input is a single lookup.
		for (HashMap<String, String> row : query(
				"SELECT word_id, input FROM play_data d JOIN game_words w ON w.id = d.word_id WHERE w.game_id = ?", gameId)) {
			inputs.put(row.get("word_id"), row.get("input"));
		}
		ArrayList<HashMap<String, Object>> clues = new ArrayList<HashMap<String, Object>>();
		int number = 0;
		for (int i = 0; i < cells.size(); i++) {
			HashMap<String, String> cell = cells.get(i);
			// number counts every cell that starts a word in either direction, and it counts
			// before the direction filter. Across and down clues therefore share one numbering. In
			// game 101, cell 6 starts both words, and both are number 2.
			if (cell.get("hFlags").equals("1") || cell.get("vFlags").equals("1")) {
				number++;
			}
			// Keeps only cells that start a word in this direction, that is, cells whose direction
			// id is their own Id.
			if (!cell.get(direction + "Hintid").equals(cell.get("Id"))) {
				continue;
			}
			ArrayList<HashMap<String, String>> words = new ArrayList<HashMap<String, String>>();
			for (HashMap<String, String> wordCell : wordCells(cells, i, step)) {
				HashMap<String, String> letter = new HashMap<String, String>();
				letter.put("Words", wordCell.get("Words"));
				String input = inputs.get(wordCell.get("Id"));
				// A cell with no play_data row gets "" as its input.
				letter.put("input", input == null ? "" : input);
				words.add(letter);
			}
			HashMap<String, Object> clue = new HashMap<String, Object>();
			// number is stored as text. The direction decides whether the clue goes under
			// "vhintText" or "hhintText", which are the keys ClueList reads.
			clue.put("number", String.valueOf(number));
			clue.put(direction + "hintText", cell.get(direction + "hint"));
			clue.put(direction + "Hintid", cell.get("Id"));
			clue.put("Words", words);
			clues.add(clue);
		}
		return clues;
	}

	/**
	 * Makes the game's play record once; later calls keep the first one and what was typed.
	 */
	public void InsertGamePlay(int gameId, int time, String status, String date) {
		ContentValues values = new ContentValues();
		values.put("game_id", gameId);
		values.put("time", time);
		values.put("status", status);
		values.put("date", date);
		db.insertWithOnConflict("game_play", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public HashMap<String, String> GetGamePlay(String gameId) {
		// Only the play id is read. An empty map means the game has no play record yet, and
		// get("id") on it gives null.
		ArrayList<HashMap<String, String>> plays = query("SELECT id FROM game_play WHERE game_id = ?", gameId);
		return plays.isEmpty() ? new HashMap<String, String>() : plays.get(0);
	}

	/**
	 * What was typed in each of the game's cells, in row_no order ("" where nothing was).
	 */
	public ArrayList<HashMap<String, String>> GetGamePlayData(String playId) {
		// Goes from the play record to its game, lists all of the game's cells (blank ones too)
		// and left-joins the typed input. Both this query and GetGameWords order by row_no, so a
		// list index here is the same cell as in GetGameWords.
		return query("SELECT w.id AS Id, IFNULL(d.input, '') AS input FROM game_play p"
				+ " JOIN game_words w ON w.game_id = p.game_id LEFT JOIN play_data d ON d.word_id = w.id"
				+ " WHERE p.id = ? ORDER BY w.row_no", playId);
	}

	public void UpdateGamePlayData(int cellId, String input) {
		ContentValues values = new ContentValues();
		values.put("word_id", cellId);
		values.put("input", input);
		// REPLACE on word_id overwrites a cell's earlier input. Writing "" keeps the row, but
		// Getfiiled counts it as empty.
		db.insertWithOnConflict("play_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * "totalwords": the game's letter cells; "filledwords": those with something typed.
	 */
	public HashMap<String, String> Getfiiled(String gameId) {
		// COUNT(*) counts the letter cells (blank = 0). COUNT(NULLIF(d.input, '')) counts only
		// non-empty input, because NULLIF turns '' into NULL and a cell with no play_data row is
		// NULL after the LEFT JOIN. An aggregate without GROUP BY returns one row, so get(0) finds
		// a row even for an unknown game, with both counts 0.
		return query("SELECT COUNT(*) AS totalwords, COUNT(NULLIF(d.input, '')) AS filledwords FROM game_words w"
				+ " LEFT JOIN play_data d ON d.word_id = w.id WHERE w.game_id = ? AND w.blank = 0", gameId).get(0);
	}

	/**
	 * The share of the game's letter cells filled in, such as "45%".
	 */
	public String GetCount(String gameId) {
		HashMap<String, String> filled = Getfiiled(gameId);
		int total = Integer.parseInt(filled.get("totalwords"));
		// Integer division rounds down. For example, 9 filled of 20 gives 900 / 20 = 45%, and 1 of
		// 21 gives 100 / 21 = 4%. A game with no letter cells gives 0% instead of dividing by
		// zero.
		return (total == 0 ? 0 : Integer.parseInt(filled.get("filledwords")) * 100 / total) + "%";
	}
}
