/*
 * Downloads crossword word data for one level from a web service, stores it in the local database
 * and shows percentage progress while it runs. onCreate takes the level from the intent extra,
 * checks connectivity, and then either starts the background task or shows a dialog that closes
 * the screen. The task builds a request from the level and that level's saved date in the "DATE"
 * preferences. It parses the JSON "data" array, inserts each game's words and posts progress
 * changes to the UI thread. The static finish flag carries from doInBackground to onPostExecute
 * whether any games arrived.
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

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProgressClass extends Activity {
    private TextView game_text;
    private TextView per;
    private TextView total;
    private CrossDatabaseAdapter crossDatabaseAdapter;
    String level = "1";
    private SharedPreferences pref2;
    /**
     * Shared between the background task and onPostExecute: 0 means the response's data array was
     * empty, 1 means games were found; being static, it keeps its value across instances.
     */
    private static int finish;
    private ProgressBar progressBar;
    /**
     * Percent added for each game; the task recomputes it as 90 divided by the game count, so the
     * games fill the bar from the initial 10% upward.
     */
    private int progress = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        // Same preferences file that holds the per-level dates sent as the date parameter.
        pref2 = getSharedPreferences("DATE",Context.MODE_PRIVATE);
        crossDatabaseAdapter = new CrossDatabaseAdapter(this);
        game_text=(TextView)findViewById(R.id.Text_2);
        per=(TextView)findViewById(R.id.Text_per);
        total=(TextView)findViewById(R.id.Text_per_total);
        progressBar=(ProgressBar)findViewById(R.id.progressBar1);
        per.setText("0%");
        total.setText("0/100");
        progressBar.setProgress(0);
        Intent intent =getIntent();
        // Without a level extra the download uses level "1".
        if(intent.hasExtra("level"))
        {
            level=intent.getStringExtra("level");
        }
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Each check calls getActiveNetworkInfo again; a null result short-circuits before the
        // later calls.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            updatedataasyncTask.execute("");
        } else {
            // Offline case: the dialog's button closes this activity, so the task never starts.
            final AlertDialog builder = new AlertDialog.Builder(this).create();
            builder.setTitle("No Network");
            builder.setMessage("Please Check your internet connections");
            builder.setButton("ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    builder.dismiss();
                    UpdateProgressClass.this.finish();
                }
            });
            builder.show();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * Runs the download: doInBackground does network and database work off the UI thread and hands
     * UI changes to runOnUiThread; onPostExecute then either shows a dialog or closes the
     * activity.
     */
    AsyncTask<String, Integer, String> updatedataasyncTask = new AsyncTask<String, Integer, String>() {

        HttpPost httppost;
        private ConnectivityManager conMgr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            // Connectivity is checked again at task start; if it fails, the database is closed and
            // null is returned.
            conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected())
            {
                try
                {
                    HttpClient httpclient = new DefaultHttpClient();
                    // Each level reads its own key, date_1 to date_4, which is empty when never
                    // saved, and URL-encodes it before it goes into the query string.
                    if(level.equals("1"))
                    {
                        String date = URLEncoder.encode(pref2.getString("date_1", ""));
                        httppost = new HttpPost("https://updates.example/cryp1/service.php?"+MyApplication.version_str+"&method=download_data&level=1&date="+date);
                    }
                    else if(level.equals("2"))
                    {
                        String date = URLEncoder.encode(pref2.getString("date_2", ""));
                        httppost = new HttpPost("https://updates.example/cryp1/service.php?"+MyApplication.version_str+"&method=download_data&level=2&date="+date);
                    }
                    else if(level.equals("3"))
                    {
                        String date = URLEncoder.encode(pref2.getString("date_3", ""));
                        httppost = new HttpPost("https://updates.example/cryp1/service.php?"+MyApplication.version_str+"&method=download_data&level=3&date="+date);
                    }
                    else if(level.equals("4"))
                    {
                        String date = URLEncoder.encode(pref2.getString("date_4", ""));
                        httppost = new HttpPost("https://updates.example/cryp1/service.php?"+MyApplication.version_str+"&method=download_data&level=4&date="+date);
                    }
                    HttpResponse response = httpclient.execute(httppost);
                    String jsonresponse1 = EntityUtils.toString(response.getEntity());
                    if(jsonresponse1!=null)
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonresponse1);
                            JSONArray jArray = jsonObject.getJSONArray("data");
                            // An empty data array means no new games: finish is set to 0 and the
                            // raw response is returned, so onPostExecute shows the no-data dialog.
                            if(jArray.length()==0)
                            {
                                finish=0;
                                return jsonresponse1;
                            }
                            finish=1;
                            // The first 10% is shown before any rows are inserted.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    onProgressUpdate(10);
                                    per.setText("10%");
                                    total.setText("10/100");
                                }
                            });
                            for (int i = 0; i < jArray.length(); i++) {
                                try {
                                    // A malformed game is caught by the inner catch, so the
                                    // following games still import.
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    final String game_ID = jObject.getString("Game_ID");
                                    JSONArray wordsArray = jObject.getJSONArray("words");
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
                                        // Every numeric field arrives as a string and is parsed
                                        // here; a non-number throws and skips the rest of that
                                        // game's words.
                                        crossDatabaseAdapter.InsertGameWords(Integer.parseInt(id),Integer.parseInt(row_no), words, Integer.parseInt(game_id), Integer.parseInt(h_flag), Integer.parseInt(v_flag),Integer.parseInt(blank), v_hint, h_hint);
                                    }
                                    // Example: 3 games give 90/3 = 30 each, so the bar reaches 10
                                    // + 3*30 = 100; 7 games give 12 each and end at 10 + 84 = 94
                                    // because of integer division.
                                    if(jArray.length()>0)
                                        progress=90/jArray.length();

                                    System.out.println("<center>current progress</center>"+progressBar.getProgress()+"Progress size"+progress);

                                    // The label, the percentage text and the bar all read the
                                    // bar's current value, so each game adds progress to whatever
                                    // value was last set.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            game_text.setText(game_ID);
                                            per.setText((progressBar.getProgress()+progress)+"%");
                                            total.setText((progressBar.getProgress()+progress)+"/"+100);
                                            progressBar.setProgress(progressBar.getProgress()+progress);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    return jsonresponse1;
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                }
            }
            // Reached when the network is unavailable or the outer try throws.
            crossDatabaseAdapter.closeDB();
            return null;
        }

        /** The system calls this to perform work in the UI thread and delivers
         * the result from doInBackground() */
        @Override
        protected void onPostExecute(String result) {
            // A flag of 0 shows a dialog whose button closes the activity; any other value closes
            // it at once.
            if(finish==0)
            {
                final AlertDialog builder = new AlertDialog.Builder(UpdateProgressClass.this).create();

                builder.setMessage("No data available to downlaod");
                builder.setButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        builder.dismiss();
                        finish();
                    }
                });
                builder.show();
                // Setting the flag back to 1 here means the static value does not stay at 0 for
                // the next run.
                finish=1;
            }
            else
            {
                finish();
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Called directly with 10 from the runnable in doInBackground, not through
            // publishProgress.
            progressBar.setProgress(values[0]);
            super.onProgressUpdate(values);
        }

    };

    /**
     * The empty body ignores Back, so the user cannot leave while the download runs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Closes the database that the task writes to.
        crossDatabaseAdapter.closeDB();
        super.onDestroy();
    }

}
