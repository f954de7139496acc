/*
 * Downloads crossword word data for one level from a web service, stores every word through
 * CrossDatabaseAdapter, and shows progress as a percentage, a count out of 100 and a bar. onCreate
 * reads the level, asks the database for per-game word counts and, when the network is up, starts
 * one of two AsyncTasks: a date-based download when no stored game is short, or a download by game
 * id when some are. Both tasks parse the same JSON layout, save the server's date under
 * "date_<level>" in the "DATE" preferences and finish the activity when done.
 */
package ace.cross.cryvol1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressClass extends android.app.Activity {
	private ProgressBar progressBar;
	/**
	 * Step added to the bar for each downloaded game; each task replaces it with 90 divided by the
	 * game count, after the first 10 percent is shown.
	 */
	private int progress= 10;
	private TextView per,game_text,total;
	/**
	 * Rows from getwordcount, each read here by its "GameId" and "size" keys.
	 */
	private ArrayList<HashMap<String , String>> game_size;
	private JSONArray jsonArray;
	/**
	 * Ids of games found short in onCreate; being empty or not picks which task runs, and the
	 * second task sends them to the server.
	 */
	private ArrayList<String> arrayList;
	private CrossDatabaseAdapter crossDatabaseAdapter;
	/**
	 * Holds one "date_<level>" string per level, written after each parsed download and sent back
	 * on the next date-based request.
	 */
	private SharedPreferences pref2;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		pref2 = getSharedPreferences("DATE", MODE_PRIVATE);
		crossDatabaseAdapter = new CrossDatabaseAdapter(this);
		game_text = (TextView) findViewById(R.id.Text_2);
		per = (TextView) findViewById(R.id.Text_per);
		total = (TextView) findViewById(R.id.Text_per_total);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		per.setText("0%");
		total.setText("0/100");
		progressBar.setProgress(0);
		Intent i = getIntent();
		// Without the extra, level keeps "1" from its field initializer, which runs before
		// onCreate even though it is declared further down.
		if(i.hasExtra("level")){
			level =i.getStringExtra("level");
		}
		arrayList = new ArrayList<String>();
		game_size = crossDatabaseAdapter.getwordcount(level);
		// Collect ids of games stored with fewer than 169 entries
		for(int j=0;j<game_size.size();j++){

			// The "0" prefix keeps a size such as "45" at 45 and lets an empty size parse as 0, so
			// that game counts as short.
			if(Integer.parseInt("0" + game_size.get(j).get("size")) < 169) {
				arrayList.add(game_size.get(j).get("GameId"));
			}

		}
		ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(
				Context.CONNECTIVITY_SERVICE );
		// Only a present, available and connected network starts a download; otherwise the dialog
		// below is the only way out of this screen.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			// Every game is complete, so the date-based task runs; any short game switches to the
			// id-based task.
			if(arrayList.size() == 0){
				dataasyncTask.execute("");
			}else{
				dataasyncTasknew.execute("");
			}
		}else{
			final AlertDialog alertDialog = new AlertDialog.Builder(
					this).create();
			alertDialog.setTitle("No Network");
			alertDialog.setMessage("Please Check your internet connections");
			alertDialog.setButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Closing the dialog also finishes the activity, since nothing was loaded.
					alertDialog.dismiss();
					finish();
				}
			});
			alertDialog.show();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	String level = "1";
	/**
	 * Runs once per activity, as an AsyncTask instance can only be executed once; returns the raw
	 * response, or null when offline or on a network or request failure.
	 */
	AsyncTask<String, Integer, String> dataasyncTask = new AsyncTask<String, Integer, String>() {
		private HttpPost httppost;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			ConnectivityManager conMgr = (ConnectivityManager) ProgressClass.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr.getActiveNetworkInfo() != null
					&& conMgr.getActiveNetworkInfo().isAvailable()
					&& conMgr.getActiveNetworkInfo().isConnected()) {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					// With a saved date for the level the request carries it as the date
					// parameter; without one only the level is sent. Levels outside 1 to 4 leave
					// httppost unset, so execute throws and the outer catch yields null.
					if(level.equals("1")){
						if (pref2.contains("date_1")) {
							String date = URLEncoder.encode(pref2.getString("date_1", ""));
							httppost = new HttpPost("http://puzzle-service.example/cryp1/service.php?"+ MyApplication.version_str+"&method=download_data&level=1&date="+date);
						}else{
							httppost = new HttpPost("http://puzzle-service.example/cryp1/service.php?"+ MyApplication.version_str+"&method=download_data&level="+level);
						}
					}else if(level.equals("2")){
						if (pref2.contains("date_2")) {
							String date = URLEncoder.encode(pref2.getString("date_2", ""));
							httppost = new HttpPost("http://puzzle-service.example/cryp1/service.php?"+ MyApplication.version_str+"&method=download_data&level=2&date="+date);
						}else{
							httppost = new HttpPost("http://puzzle-service.example/cryp1/service.php?"+ MyApplication.version_str+"&method=download_data&level="+level);
						}
					}else if(level.equals("3")){
						if (pref2.contains("date_3")) {
							String date = URLEncoder.encode(pref2.getString("date_3", ""));
							httppost = new HttpPost("http://puzzle-service.example/cryp1/service.php?"+ MyApplication.version_str+"&method=download_data&level=3&date="+date);
						}else{
							httppost = new HttpPost("http://puzzle-service.example/cryp1/service.php?"+ MyApplication.version_str+"&method=download_data&level="+level);
						}
					}else if(level.equals("4")){
						if (pref2.contains("date_4")) {
							String date = URLEncoder.encode(pref2.getString("date_4", ""));
							httppost = new HttpPost("http://puzzle-service.example/cryp1/service.php?"+ MyApplication.version_str+"&method=download_data&level=4&date="+date);
						}else{
							httppost = new HttpPost("http://puzzle-service.example/cryp1/service.php?"+ MyApplication.version_str+"&method=download_data&level="+level);
						}
					}
					HttpResponse response = httpclient.execute(httppost);
					final String responseStr = EntityUtils.toString(response
							.getEntity());
					// Sets the first 10 percent on the UI thread once the response body is read,
					// before any parsing.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

						onProgressUpdate(10);
							per.setText("10%");
							total.setText("10/100");
						}
					});

					if (responseStr != null) {
						JSONObject jsonObject = null;
						JSONArray jArray = null;
						try {
							jsonObject = new JSONObject(responseStr);
							// The level for the saved date comes from the first game, so an empty
							// data array throws here; the catch below then skips all inserts, yet
							// the raw response is still returned and no failure toast is shown.
							jArray = jsonObject.getJSONArray("data");
							JSONObject jObject1 = jArray.getJSONObject(0);
							String g_level = jObject1.getString("g_level");
							String date = jsonObject.getString("date");
							SharedPreferences.Editor ed = pref2.edit();
							ed.putString("date_"+g_level, date);
							// commit writes the date at once, before the word inserts, so it is
							// saved even if every game later fails.
							ed.commit();
							for (int i = 0; i < jArray.length(); i++) {

								try {
									JSONObject jObject = jArray.getJSONObject(i);
									final String game_name = jObject.getString("Game_ID");

									JSONArray wordsArray= jObject.getJSONArray("words");
									for (int j = 0; j < wordsArray.length(); j++) {
										JSONObject jObject2 = wordsArray.getJSONObject(j);
										String id = jObject2.getString("id");
										String h_flag = jObject2.getString("hflaged");
										String blank = jObject2.getString("blank");
										String v_flag = jObject2.getString("vflaged");
										String h_hint = jObject2.getString("h_hint");
										String game_id = jObject2.getString("game_id");
										String v_hint = jObject2.getString("v_hint");
										String words = jObject2.getString("word");
										String row_no = jObject2.getString("row_no");
										// Every numeric field must parse as an int; a bad value
										// throws and ends this game, keeping words already
										// inserted for it.
										crossDatabaseAdapter.InsertGameWords(Integer.parseInt(id),
												Integer.parseInt(row_no), words, Integer.parseInt(game_id),
												Integer.parseInt(h_flag),
												Integer.parseInt(v_flag), Integer.parseInt(blank),
												v_hint, h_hint);
									}
									if (jArray.length() > 0) {
										// Worked example: 4 games give 90/4 = 22 each, so the bar
										// ends at 10 + 88 = 98; integer division can leave it
										// short of 100.
										progress = 90 / jArray.length();
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											game_text.setText(game_name);
											per.setText((progressBar.getProgress()+progress)+"%");
											total.setText((progressBar.getProgress()+progress)+"/100");
											// Text and bar read the current bar value, so each
											// game adds one step to what earlier games showed.
											progressBar.setProgress(progressBar.getProgress()+progress);
										}
									});
								} catch (Exception e) {
									// A failing game is logged and skipped; the loop goes on with
									// the next one.
									e.printStackTrace();
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					// Any non-null body counts as success here, even if parsing failed above.
					return responseStr;
				} catch (Exception e) {
					e.printStackTrace();
					// Closes the database after a network or request failure; onDestroy closes it
					// again when the activity ends.
					crossDatabaseAdapter.closeDB();
				}
			}
			return null;
		}
		protected void onPostExecute(String result) {
			// Only a null result, from no network or a failed request, shows the toast; the
			// activity finishes either way.
			if (result == null)
				Toast.makeText(ProgressClass.this, "Download failed, please try again", Toast.LENGTH_LONG).show();
			finish();
			super.onPostExecute(result);
	}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressBar.setProgress(values[0]);
		}
	};
		/**
		 * Left empty so back presses do nothing while the download runs.
		 */
		@Override
	public void onBackPressed() {

	}


	/**
	 * Used when some games are short: it posts their ids, and the response is parsed and stored
	 * just as in the date-based task.
	 */
	AsyncTask<String, Integer, String> dataasyncTasknew = new AsyncTask<String, Integer, String>() {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			ConnectivityManager conMgr = (ConnectivityManager) ProgressClass.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr.getActiveNetworkInfo() != null
					&& conMgr.getActiveNetworkInfo().isAvailable()
					&& conMgr.getActiveNetworkInfo().isConnected()) {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					StringBuffer sbf = new StringBuffer();
					// Joins ids with a trailing comma each, so ids 3 and 7 become "3,7,".
					for(int i = 0; i<arrayList.size();i++){
						sbf.append(arrayList.get(i)+",");

					}

					// Only the version string stays in the URL; method, level and ids travel as a
					// form-encoded body.
					HttpPost httppost = new HttpPost("http://puzzle-service.example/cryp1/service.php?"+ MyApplication.version_str);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("method", "download_data_condition"));
					nameValuePairs.add(new BasicNameValuePair("level", level));
					nameValuePairs.add(new BasicNameValuePair("id", sbf.toString()));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					final String responseStr = EntityUtils.toString(response
							.getEntity());
					// Same 10 percent starting mark as the date-based task, set once the body is
					// read.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onProgressUpdate(10);
							per.setText("10%");
							total.setText("10/100");
						}
					});
					if (responseStr != null) {
						JSONObject jsonObject = null;
						JSONArray jArray = null;
						try {
							jsonObject = new JSONObject(responseStr);
							jArray = jsonObject.getJSONArray("data");
							JSONObject jObject1 = jArray.getJSONObject(0);
							String g_level = jObject1.getString("g_level");
							// As in the date-based task, this date is saved under the level of the
							// first game in the response.
							String date = jsonObject.getString("date");
							SharedPreferences.Editor ed = pref2.edit();
							ed.putString("date_"+g_level, date);
							ed.commit();
							for (int i = 0; i < jArray.length(); i++) {
								try {
									JSONObject jObject = jArray.getJSONObject(i);
									final String game_name = jObject.getString("Game_ID");
									JSONArray wordsArray= jObject.getJSONArray("words");
									for (int j = 0; j < wordsArray.length(); j++) {
										JSONObject jObject2 = wordsArray.getJSONObject(j);
										String id = jObject2.getString("id");
										String h_flag = jObject2.getString("hflaged");
										String blank = jObject2.getString("blank");
										String v_flag = jObject2.getString("vflaged");
										String h_hint = jObject2.getString("h_hint");
										String game_id = jObject2.getString("game_id");
										String v_hint = jObject2.getString("v_hint");
										String words = jObject2.getString("word");
										String row_no = jObject2.getString("row_no");
										crossDatabaseAdapter.InsertGameWords(Integer.parseInt(id), Integer
														.parseInt(row_no), words, Integer.parseInt(game_id),
												Integer.parseInt(h_flag), Integer
												.parseInt(v_flag), Integer.parseInt(blank), v_hint, h_hint);
									}
									if (jArray.length() > 0) {
										// Same per-game step as the date-based task, 90 divided by
										// the number of games returned.
										progress = 90 / jArray.length();
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											game_text.setText(game_name);
											per.setText((progressBar
													.getProgress() + progress)
													+ "%");
											total.setText((progressBar
													.getProgress() + progress)
													+ "/100");
											progressBar
													.setProgress(progressBar
															.getProgress()
															+ progress);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					// Returned even if JSON parsing failed, so onPostExecute shows no toast for a
					// malformed body.
					return responseStr;
				} catch (Exception e) {
					e.printStackTrace();
					crossDatabaseAdapter.closeDB();
				}
			}
			return null;
		}
		protected void onPostExecute(String result) {
			// Same outcome rule as the date-based task: a toast only for null, then finish.
			if (result == null)
				Toast.makeText(ProgressClass.this, "Download failed, please try again", Toast.LENGTH_LONG).show();
			finish();
			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressBar.setProgress(values[0]);
		}
	};

	@Override
	protected void onDestroy() {
		// Closes the adapter opened in onCreate; this runs after a finished download and after the
		// no-network dialog alike.
		crossDatabaseAdapter.closeDB();
		super.onDestroy();
	}

}
