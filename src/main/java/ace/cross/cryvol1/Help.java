package ace.cross.cryvol1;

import android.os.Bundle;
import android.widget.TextView;

/**
 * How to play, opened from the board's menu.
 */
public class Help extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setText(R.string.popup);
		setContentView(text);
	}
}
