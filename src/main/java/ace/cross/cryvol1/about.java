/*
 * Shows the app's version name from the package manager, and locks the screen to portrait on each
 * start when the "grayedoutletter" preference in "DATE" is "1".
 */
package ace.cross.cryvol1;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class about extends android.app.Activity {

    private String versionName;
    private TextView med;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        med=(TextView)findViewById(R.id.medium);
        try {
            // If the package is not found, versionName stays null and the label reads "Version
            // Number : null".
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0 ).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        med.setText("Version Number : " + versionName);
    }

    @Override
    protected void onStart() {
        SharedPreferences pref = getSharedPreferences("DATE", Context.MODE_PRIVATE);
        boolean setting=false;
        // A missing key gives an empty string, which leaves the orientation unchanged.
        String temp=pref.getString("grayedoutletter", "");
        if(temp.equals("1"))
        {
            setting=true;
        }
        if(setting)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onStart();
    }
}
