package ace.cross.cryvol1;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * {@link MyApplication} is the main component of the app. 
 * from this java file we are sending crash reports to admin.
 *
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class MyApplication extends Application
{

	 public static String version_str="app_version=2";
     @Override
     public void onCreate()
     {
         super.onCreate();
         // Crash reporting is set up in Application.onCreate so it covers every activity started
         // afterwards.
         ACRA.init(this);
     }
 
}
