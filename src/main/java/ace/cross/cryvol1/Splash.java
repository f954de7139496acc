/*
 * Acts as the launch screen: if a network connection is active, a background task downloads game
 * levels and their games as JSON and stores them through CrossDatabaseAdapter while a progress bar
 * advances. The "date" returned by the service is saved in the "DATE" preferences and sent with
 * the next request. When the task ends, the database is closed, this screen finishes and Home
 * opens. With no connection, a dialog is shown that also leads to Home.
 */
package ace.cross.cryvol1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends Activity {
	private ProgressBar progress;
	private SharedPreferences pref1;
	private CrossDatabaseAdapter dbAdapter;

	/**
	 * The task object is created along with the activity and, like any AsyncTask, can be executed
	 * only once.
	 */
	AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost post;
				// Sending the last stored date lets the service narrow its reply, and on a first
				// run the request carries no date parameter.
				if(pref1.contains("date"))
				{
					String lastUpdated = URLEncoder.encode(pref1.getString("date", ""));
					post = new HttpPost("http://levels.example/cryp1/service.php?"+ MyApplication.version_str+"&method=getgameLevels&date="+lastUpdated);		
				}
				else
				{
					post = new HttpPost("http://levels.example/cryp1/service.php?"+ MyApplication.version_str+"&method=getgameLevels");
				}
				
				HttpResponse responseObj = httpclient.execute(post);
				// The bar is set to 20 once the response arrives, and the remaining 80 is shared
				// among the levels.
				int progressstate = 20;
				onProgressUpdate(progressstate);

				response = EntityUtils.toString(responseObj.getEntity());
				System.out.println(" response>>>>>>>>>>>>>"+response);

				JSONObject json = new JSONObject(response);
				if (json.has("data")) {

					try {
						JSONArray array = json.getJSONArray("data");
						// Each level gets an integer share: 4 levels give 20 each and end at 100,
						// while 3 levels give 26 each and end at 98. An empty array makes this
						// division throw, the catch below absorbs it, and no date is saved.
						int progress = 80 / array.length();
						
						String date = json.getString("date");
						
						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = array.getJSONObject(i);
							
							// The level row is stored before its games. A failure here jumps to
							// the catch after the loop, which skips the date save.
							dbAdapter.insert_game_level(
									ob.getString("level"),
									ob.get("Name").toString(),
									ob.get("position").toString(),
									ob.get("published").toString(),
									ob.getString("hint_enable"));
							
							JSONArray games = ob
									.getJSONArray("games");

							for (int j = 0; j < games.length(); j++) {

								// A failing game, for example one whose g_id is not numeric, is
								// only logged; the loop goes on to the next game and the date is
								// still saved.
								try {
									JSONObject jObject = games
											.getJSONObject(j);

									String game_ID = jObject.getString("Game_ID");
									String g_id = jObject.getString("g_id");
									String locked = jObject.getString("locked");
									String g_rows = jObject.getString("g_rows");
									String date_of_creating = jObject
											.getString("date_of_creating");
									String g_level = jObject.getString("g_level");
									String published = jObject.getString("published");

									Log.v("Cross", jObject.toString());

									dbAdapter.InsertGames(
											Integer.parseInt(g_id),
											Integer.parseInt(g_level),
											Integer.parseInt(g_rows),
											Integer.parseInt(locked),
											date_of_creating, game_ID,published);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							progressstate += progress;
							onProgressUpdate(progressstate);
						}
						// Saved only once every level is stored, so a failed level is asked for again.
						SharedPreferences.Editor ed = pref1.edit();
						ed.putString("date", date);
						ed.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			} catch (Exception e2) {
				// A network or top-level parsing error is logged and reported to onPostExecute as
				// a null result.
				e2.printStackTrace();
				response = null;
			}
			return response;
		}

		// Runs whether or not the download succeeded, so the app moves on to Home in either case.
		// Finishing first keeps the splash off the back stack.
		@Override
		protected void onPostExecute(String result) {
			
			dbAdapter.closeDB();
			finish();
			Intent i = new Intent();
			i.setClassName("ace.cross.cryvol1", "ace.cross.cryvol1.Home");
			startActivity(i);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progress.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		pref1 = getSharedPreferences("DATE", Activity.MODE_PRIVATE); 
		progress = (ProgressBar) findViewById(R.id.progressBar1);

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		dbAdapter = new CrossDatabaseAdapter(this); 
		progress.bringToFront();

		// All three checks on the active network must pass. Otherwise the task never runs and the
		// dialog's button continues to Home without an update.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			asyncTask.execute("");
		} else {
			final AlertDialog builder = new AlertDialog.Builder(this)
					.create();
			builder.setTitle("No Network");
			builder.setMessage("Please Check your internet connections");

			builder.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					builder.dismiss();
					finish();
					Intent i = new Intent();
					i.setClassName("ace.cross.cryvol1",
							"ace.cross.cryvol1.Home");
					startActivity(i);
				}
			});
			builder.show();
		}
	}

	/**
	 * This is the same portrait lock on "grayedoutletter" that Settings applies.
	 */
	@Override
	protected void onStart() {
		SharedPreferences pref4 = getSharedPreferences("DATE",
				Activity.MODE_PRIVATE);
		if (pref4.getString("grayedoutletter", "").equals("1"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		dbAdapter.closeDB();
		super.onDestroy();
	}
}
