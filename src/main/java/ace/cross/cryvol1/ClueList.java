package ace.cross.cryvol1;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The clues of the game named by the "ID" extra: down clues, then across clues, labelled as the
 * board labels them, e.g. "5d. clue (4)".
 */
public class ClueList extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrossDatabaseAdapter crossDatabaseAdapter = new CrossDatabaseAdapter(this);
		String gameId = getIntent().getStringExtra("ID");
		ArrayList<String> clues = new ArrayList<String>();
		addClues(clues, crossDatabaseAdapter.GetCluesVertical(gameId), "d. ", "vhintText");
		addClues(clues, crossDatabaseAdapter.GetCluesHorizontal(gameId), "a. ", "hhintText");
		crossDatabaseAdapter.closeDB();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, clues));
		setContentView(list);
	}

	private void addClues(ArrayList<String> clues, ArrayList<HashMap<String, Object>> words,
			String suffix, String textKey) {
		for (HashMap<String, Object> word : words) {
			clues.add(word.get("number") + suffix + word.get(textKey) + " ("
					+ ((ArrayList<?>) word.get("Words")).size() + ")");
		}
	}
}
