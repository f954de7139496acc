/*
 * Level picker that starts the Play screen for a chosen difficulty, passing it as the "level"
 * string extra. Every launch path follows the same pattern: show an indeterminate loader dialog,
 * start Play from a background thread, then message a Handler created on the UI thread so the
 * dialog is dismissed there. The four tile listeners hard-code levels "1" to "4", the values Play
 * branches on, while the list path takes the level from the adapter's item. Lifecycle callbacks
 * keep the tracking session and the interstitial ad in step with the activity, and an ad is loaded
 * on resume only while the shared Constants flag is set.
 */
package ace.cross.cryvol1;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.appfireworks.android.listener.AppModuleListener;
import com.appfireworks.android.track.AppTracker;
import com.azbcbguayfnudirfdkfk.AdController;

import java.util.HashMap;

public class Home extends Activity {
        CrossDatabaseAdapter crossDatabaseAdapter=null;
	    /**
	     * Level list; its adapter is the source of the "level" extra on item clicks.
	     */
	    ListView list;
	    /**
	     * Static, so it is shared by every Home instance; of the listeners, only easylistener
	     * assigns it.
	     */
	    public static Handler handler;
	    
	    /**
	     * Difficulty tiles highlighted by the click listeners below; each listener gives its own
	     * tile the blue background and clears the other three.
	     */
	    private RelativeLayout rlmed,rlhard,rltheme,rleasy;

	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.selection1);
	      	        
	        // Database helper handed to the list adapter for building the level rows.
	        crossDatabaseAdapter = new CrossDatabaseAdapter(this);	        
			list = (ListView)findViewById(R.id.gameLevel);
	        glAdaptor adapter = new glAdaptor(this,crossDatabaseAdapter);
	        list.setAdapter(adapter);
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {				
				Log.v("Cross", "Arg2"+position);
				// The dialog stays up until the worker thread posts to the handler after calling
				// startActivity.
				final ProgressDialog progressDialog=ProgressDialog.show(Home.this, null, null);
				progressDialog.setContentView(R.layout.loader);	
				progressDialog.setIndeterminate(true);
				
				/*
				 * This Handler is used for post the event of calling dismiss on the ProgressBar object
				 */
				Handler handler = new Handler()
				{
					// Runs on the UI thread because the Handler was created there, which is where
					// a dialog must be dismissed.
					public void handleMessage(Message msg)
					{
						progressDialog.dismiss();
					}
				};
				
				/*
				 * This thread starts the next screen in the background
				 */
				Thread thread = new Thread(new Runnable() 
				{
					
					public void run() 
					{
						Intent i = new Intent(getApplicationContext(), Play.class);
						// The adapter's getItem must return a HashMap<String,String> with a
						// "level" key for this cast; position is the tapped row.
						i.putExtra("level", ((HashMap<String, String>)(list.getAdapter().getItem(position))).get("level"));
						startActivity(i);
						handler.sendEmptyMessage(0);	
					}
				});
				
				thread.start();
				
			}
	        
	        });
	           
	    }
	    public void onDestroy()
		{
			super.onDestroy();
			
			// Ends the tracking session only when the activity is really closing, not when it is
			// being recreated.
			if(isFinishing())
			{ 
				AppTracker.closeSession(this.getApplicationContext(), true);
			}
			// interstitial is only set once loadDisplayAd has run, so it may still be null here.
			if(interstitial!=null){
				interstitial.destroyAd();
			}
		}
	    
	    
	    public void onPause()
		{		
			super.onPause();
			// A finishing activity skips the pause; onDestroy closes the session instead.
			if(!isFinishing())
			{ 
				AppTracker.pause(getApplicationContext());
			}
			
		}
		public void onResume()
		{
			super.onResume();
			AppTracker.resume(this.getApplicationContext());
			// The flag is cleared before loading, so one setting of it yields one ad load, in
			// whichever of Home or Play resumes first.
			if(Constants.ISDISPLAYLEADBOLT)
			{
				Constants.ISDISPLAYLEADBOLT=false;
				loadDisplayAd();
			}
		}
	    protected void onStart() {
	    	SharedPreferences pref=getSharedPreferences("DATE",MODE_PRIVATE);
	    	// A missing key reads as the empty string, so only a stored "1" locks the screen to
	    	// portrait.
	    	if(pref.getString("grayedoutletter","").equals("1"))
	    	{
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
	    	}
			super.onStart();
		}
	    public void onBackPressed() {
			Log.i("HA", "Finishing");				
			
			// Sends the user to the launcher instead of finishing, so Home stays on the back
			// stack; super.onBackPressed is not called.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}// onBackPressed Ends
	    
	    
	    /**
	     * Easy tile: highlights itself, clears the other tiles and opens Play with level "1".
	     */
	    public View.OnClickListener easylistener=	new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				rleasy.setBackgroundColor(Color.parseColor("#0000FF"));
				rlmed.setBackgroundColor(Color.TRANSPARENT);
				rlhard.setBackgroundColor(Color.TRANSPARENT);
				rltheme.setBackgroundColor(Color.TRANSPARENT);
				final ProgressDialog progressDialog=ProgressDialog.show(Home.this, null, null);
				progressDialog.setContentView(R.layout.loader);	
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(true);
				
				/*
				 * This Handler is used for post the event of calling dismiss on the ProgressBar object
				 */
				handler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						progressDialog.dismiss();
					}
				};
				
				/*
				 * This thread starts the next screen in the background
				 */
				Thread thread = new Thread(new Runnable() 
				{
					
					public void run() 
					{
						
						Intent i = new Intent(getApplicationContext(), Play.class);
						// Level "1" selects the branch in Play that checks the "date_1"
						// preference.
						i.putExtra("level", "1");
						startActivity(i);
						handler.sendEmptyMessage(0);				
						
					}
				});
				
				thread.start();
			}
		};
		
		/**
		 * Medium tile: same flow as easylistener, with level "2".
		 */
		public View.OnClickListener medlistener =new View.OnClickListener() {
			
			public void onClick(View arg0) {
				rlmed.setBackgroundColor(Color.parseColor("#0000FF"));
				rleasy.setBackgroundColor(Color.TRANSPARENT);
				rlhard.setBackgroundColor(Color.TRANSPARENT);
				rltheme.setBackgroundColor(Color.TRANSPARENT);
				
				final ProgressDialog progressDialog=ProgressDialog.show(Home.this, null, null);
				progressDialog.setContentView(R.layout.loader);	
				progressDialog.setIndeterminate(true);
				
				/*
				 * This Handler is used for post the event of calling dismiss on the ProgressBar object
				 */
				Handler handler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						progressDialog.dismiss();
					}
				};
				
				/*
				 * This thread starts the next screen in the background
				 */
				Thread thread = new Thread(new Runnable() 
				{
					
					public void run() 
					{
						Intent i = new Intent(getApplicationContext(), Play.class);
						i.putExtra("level", "2");
						startActivity(i);
						handler.sendEmptyMessage(0);				
						
					}
				});
				
				thread.start();

			}
		};
		/**
		 * Hard tile: same flow, with level "3".
		 */
		public View.OnClickListener hardlistener = new View.OnClickListener() {
			
			public void onClick(View arg0) {
				rlhard.setBackgroundColor(Color.parseColor("#0000FF"));
				rlmed.setBackgroundColor(Color.TRANSPARENT);
				rleasy.setBackgroundColor(Color.TRANSPARENT);
				rltheme.setBackgroundColor(Color.TRANSPARENT);
				
				final ProgressDialog progressDialog=ProgressDialog.show(Home.this, null, null);
				progressDialog.setContentView(R.layout.loader);	
				progressDialog.setIndeterminate(true);
				
				/*
				 * This Handler is used for post the event of calling dismiss on the ProgressBar object
				 */
				Handler handler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						progressDialog.dismiss();
					}
				};
				
				/*
				 * This thread starts the next screen in the background
				 */
				Thread thread = new Thread(new Runnable() 
				{
					
					public void run() 
					{
						Intent i = new Intent(getApplicationContext(), Play.class);
						i.putExtra("level", "3");
						startActivity(i);
						handler.sendEmptyMessage(0);				
						
					}
				});
				
				thread.start();
				
			}
		};
		/**
		 * Theme tile: same flow, with level "4", which Play handles in its final else branch.
		 */
		public View.OnClickListener themelistener = new View.OnClickListener() {
			
			public void onClick(View arg0) {
				rltheme.setBackgroundColor(Color.parseColor("#0000FF"));
				rlmed.setBackgroundColor(Color.TRANSPARENT);
				rlhard.setBackgroundColor(Color.TRANSPARENT);
				rleasy.setBackgroundColor(Color.TRANSPARENT);
				
				
				final ProgressDialog progressDialog=ProgressDialog.show(Home.this, null, null);
				progressDialog.setContentView(R.layout.loader);	
				progressDialog.setIndeterminate(true);
				
				/*
				 * This Handler is used for post the event of calling dismiss on the ProgressBar object
				 */
				Handler handler = new Handler()
				{
					public void handleMessage(Message msg)
					{
						progressDialog.dismiss();
					}
				};
				
				/*
				 * This thread starts the next screen in the background
				 */
				Thread thread = new Thread(new Runnable() 
				{
					
					public void run() 
					{
						Intent i = new Intent(getApplicationContext(), Play.class);
						i.putExtra("level", "4");
						startActivity(i);
						handler.sendEmptyMessage(0);				
						
					}
				});
				
				thread.start();

				
			}
		};
		/**
		 * Interstitial ad controller; stays null until loadDisplayAd runs and is released in
		 * onDestroy.
		 */
		private AdController interstitial;
		
		  /**
		   * Creates and loads the interstitial ad, then starts the tracking session; every module
		   * callback is left empty, so load, failure, close and caching events have no effect
		   * here.
		   */
		  private void loadDisplayAd(){
			  	interstitial = new AdController(this,"YOUR_AD_ZONE_ID");
				interstitial.loadAd();
				AppTracker.startSession(this, "YOUR_APPTRACKER_API_KEY", new AppModuleListener() {
					public void onModuleLoaded() {
					
						
					}
					
					public void onModuleFailed() {
					}

					public void onModuleClosed() {
						
						
					}
					
					
					public void onModuleCached() {
						
					}

				});
		    }
}
