/*
 * Downloads one crossword game's words from a web service, stores each word through
 * CrossDatabaseAdapter and shows progress while doing so. onCreate reads the game id, level and
 * list position from the launching intent, checks connectivity and starts the single AsyncTask;
 * with no network it only shows a dialog whose button closes the screen. The task parses the JSON
 * reply on a background thread, inserts words one by one and pushes percentages to the bar and two
 * labels. At the end it re-reads the stored word counts for the level and either closes the screen
 * or shows a dialog when the game at the given position has fewer than 169 stored words.
 */
package ace.cross.cryvol1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadSingle extends Activity {

	/**
	 * Default level used when the intent has no "level" extra; it selects which word counts
	 * getwordcount returns.
	 */
	String level = "1";

	private ProgressBar progressBar;
	
	private TextView  per;
	private TextView total;
	private TextView game_text;
	private int progress=50;

	
	

	private CrossDatabaseAdapter crossDatabaseAdapter;
	/**
	 * Word-count rows for the current level; onPostExecute reads the "size" key of the row at
	 * index position.
	 */
	private ArrayList<HashMap<String, String>> game_size;
	/**
	 * Created once per activity instance, and an AsyncTask can be executed only once, so onCreate
	 * is the only place that starts it.
	 */
	AsyncTask<String, Integer, String> dataasyncTask = new AsyncTask<String, Integer, String>() {
		// Running percentage shared by the background thread and the UI runnables; it is set to 20
		// once the response body has been read.
		private float val;
	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
					CONNECTIVITY_SERVICE);
			// Connectivity is checked again on the worker thread; without a connection the method
			// returns null.
			if (conMgr.getActiveNetworkInfo() != null
					&& conMgr.getActiveNetworkInfo().isAvailable()
					&& conMgr.getActiveNetworkInfo().isConnected()) {

				try {
					HttpClient httpclient = new DefaultHttpClient();

					// make POST request to the given URL
					HttpPost httppost = new HttpPost(
							"http://api.example/cryp1/service.php?"
									+ MyApplication.version_str
									+ "&method=getGame&g_id="
									+ URLEncoder.encode(game_ID, "UTF-8"));
					// execute the request
					HttpResponse response = httpclient.execute(httppost);

					// get response

					String responseStr = EntityUtils.toString(response.getEntity());

					val = 20;
					runOnUiThread(new Runnable() {
						public void run() {
							publishProgress((int) val);
						}
					});

					
					
					String words;
					String row_no;
					String game_id;
					String v_hint;
					String h_hint;
					String blank;
					String h_flag;
					String id;
					String v_flag;

					if (responseStr != null) {
						try {

							JSONObject jObject2 = new JSONObject(responseStr);

							JSONArray jArray = jObject2.getJSONArray("data");
							// Each "data" element is one game holding a "words" array; an
							// exception inside one game is printed and the loop goes on to the
							// next game, so words already inserted stay stored.
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = null;
								try {
									jObject = jArray.getJSONObject(i);

									final String game_name = jObject
											.getString("Game_ID");


									System.out.println(" game id" + game_name);
									JSONArray wordsArray = jObject
											.getJSONArray("words");

									for (int j = 0; j < wordsArray.length(); j++) {
										JSONObject jObject3 = wordsArray
												.getJSONObject(j);
									
										
										
										
											id = jObject3
													.getString("id");
										
											 h_flag = jObject3
													.getString("hflaged");
										
											 blank = jObject3
													.getString("blank");
								
											 v_flag = jObject3
													.getString("vflaged");
											
											 h_hint = jObject3
													.getString("h_hint");
									
											 game_id = jObject3
													.getString("game_id");
									
											 v_hint = jObject3
													.getString("v_hint");
									
											 words = jObject3
													.getString("word");
								
											 row_no = jObject3
													.getString("row_no");
										

										
										
										
										

										// Every field except the word and the two hints is parsed
										// as an integer; a non-numeric value throws
										// NumberFormatException, which ends this game's word loop
										// through the catch below.
										crossDatabaseAdapter.InsertGameWords(
												Integer.parseInt(id),
												Integer.parseInt(row_no),
												words,
												Integer.parseInt(game_id),
												Integer.parseInt(h_flag),
												Integer.parseInt(v_flag),
												Integer.parseInt(blank), v_hint,
												h_hint);
										// Posted once per inserted word; game_name is final so the
										// runnable can capture it.
										runOnUiThread(new Runnable() {
											public void run() {
												// step per word so that 169 words fill the remaining 80%
												val = val + 0.4733728F;
												game_text.setText(game_name);

												publishProgress((int) val);
											}
										});
									}

								

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							// onPostExecute decides from the stored word count; a null result
							// means the download failed.
							return responseStr;
						} catch (Exception e) {

							e.printStackTrace();
							// A reply that is not valid JSON or has no "data" array becomes null,
							// so onPostExecute sees a failed download.
							responseStr = null;
						}

					}
					return responseStr;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached when there is no active network or the request itself threw.
			return null;

		}

		protected void onPostExecute(String result) {
			game_size = crossDatabaseAdapter.getwordcount(level);
			// Prefixing "0" lets an empty size parse as zero, while "169" becomes "0169", which
			// parses to 169.
			int count = Integer.parseInt("0" + game_size.get(position)
					.get("size"));
			// The dialog title depends on result: null gives "Download Failed", otherwise "Game is
			// Incomplete".
			if (count < 169) {
				runOnUiThread(new Runnable() {
					public void run() {
						final AlertDialog builder = new AlertDialog.Builder(
								DownloadSingle.this).create();
						builder.setTitle(result == null ? "Download Failed" : "Game is Incomplete");
						builder.setMessage(result == null ? "Please try again"
								: "This Game is incomplete please try another game");
						builder.setButton("ok",
								new  DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The activity is finished first, then the dialog is
										// dismissed.
										finish();
										builder.dismiss();
									}
								});
						builder.show();
					}
				});
			} else {
				finish();
			}

			super.onPostExecute(result);
		};

		// Runs on the UI thread and writes the same value to all three widgets, so 60 shows "60%"
		// and "60/100".
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			per.setText(values[0] + "%");
			total.setText(values[0] + "/100");
			super.onProgressUpdate(values);
		};
	};
	/**
	 * Default id used when no "Game_ID" extra is given; doInBackground URL-encodes it into the
	 * request query.
	 */
	private String game_ID="103";
	/**
	 * Index of this game's row in game_size.
	 */
	private int position=0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		crossDatabaseAdapter = new CrossDatabaseAdapter(this);
		game_text=(TextView) findViewById(R.id.Text_2);
		per=(TextView) findViewById(R.id.Text_per);
		total=(TextView) findViewById(R.id.Text_per_total);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		game_size = crossDatabaseAdapter.getwordcount(level);
		per.setText("0%");
		total.setText("0/100");
		progressBar.setProgress(0);
		  Intent  i=getIntent();
		// The extras must be read before the task starts, because doInBackground reads game_ID.
		if(i.hasExtra("Game_ID")){
			game_ID=i.getStringExtra("Game_ID");
		}
		if(i.hasExtra("level")){
			level=i.getStringExtra("level");
		}
		if(i.hasExtra("position")){
			position=i.getIntExtra("position",0);
		}
		System.out.println(" pos" + position);
		

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			// The string argument is ignored by doInBackground.
			dataasyncTask.execute("");

		} else {
			final AlertDialog builder = new AlertDialog.Builder(
					DownloadSingle.this).create();
			builder.setTitle("No Network");
			builder.setMessage("Please Check your internet connections");
			builder.setButton("ok", new  DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					builder.dismiss();
					finish();
				}
			});
			builder.show();
		}

	}

	protected void onStart() {
		
		super.onStart();
	}
	/**
	 * With an empty body the back key does not close the screen; only a dialog button or a
	 * complete download calls finish.
	 */
	public void onBackPressed() {
	
	};
		protected void onDestroy() {
			// Releases the database held by the adapter that onCreate opened.
			crossDatabaseAdapter.closeDB();
		super.onDestroy();
	}
	
}
