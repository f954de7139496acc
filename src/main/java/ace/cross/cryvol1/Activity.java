package ace.cross.cryvol1;

import android.content.pm.ActivityInfo;

/**
 * Base of the app's screens: the portrait lock setting ("grayedoutletter" is "1") holds on each.
 */
public class Activity extends android.app.Activity {
	@Override
	protected void onStart() {
		if (getSharedPreferences("DATE", MODE_PRIVATE).getString("grayedoutletter", "").equals("1"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onStart();
	}
}
