/*
 * Shows a congratulation dialog as soon as the screen is created. Its ok button dismisses the
 * dialog and finishes this activity.
 */
package ace.cross.cryvol1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Opened by the board once every letter cell holds its answer.
 */
public class AlertClass extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final AlertDialog builder = new AlertDialog.Builder(this).create();
		builder.setTitle("Congratulations");
		builder.setMessage("You have completed the crossword");
		// setButton with a text and a listener sets the dialog's positive button, which is the one
		// AppStart and BoardTest press.
		builder.setButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				builder.dismiss();
				finish();
			}
		});
		builder.show();
	}
}
