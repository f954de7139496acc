/*
 * Lists the crosswords of one level and offers a download or an update of that level's pack. The
 * level comes from the "level" extra, defaulting to "1", and a stored "date_N" preference for that
 * level swaps the download button for the update button. Both buttons start a progress activity
 * for a result, and PlayAdapter also starts single downloads from this activity, so
 * onActivityResult, like onStart, re-queries the list and clears the highlight whenever control
 * comes back.
 */
package ace.cross.cryvol1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.appfireworks.android.listener.AppModuleListener;
import com.appfireworks.android.track.AppTracker;
import com.azbcbguayfnudirfdkfk.AdController;

import java.util.ArrayList;
import java.util.HashMap;

public class Play extends Activity {

	private ListView listView=null;
	private PlayAdapter adapter=null;
	CrossDatabaseAdapter crossDatabaseAdapter=null;
	ArrayList<HashMap<String,String>> ListData	=null;
	/**
	 * Kept as one of the strings "1" to "4" used by Home and by the "date_N" preference keys.
	 */
	String level="1";
	private ImageButton down=null	;
	private SharedPreferences pref2=null;
	private AdController interstitial;
	private ImageButton update=null;
	
	
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.selection2);
	       
	        pref2=getSharedPreferences("DATE",MODE_PRIVATE);
	        crossDatabaseAdapter = new CrossDatabaseAdapter(this);
	       
	        listView=(ListView)findViewById(R.id.ListView);
	        down=(ImageButton)findViewById(R.id.down);	        
	        update=(ImageButton)findViewById(R.id.update);
	        Intent intent=getIntent();
	        // Without the extra, level keeps its default "1".
	        if(intent.hasExtra("level"))
	        level= getIntent().getStringExtra("level");
	    
    	    adapter=new PlayAdapter(this, crossDatabaseAdapter, level);
    	    listView.setAdapter(adapter);
    	    
    	    // Only the current level's key is checked, e.g. level "3" shows the update button only
    	    // if "date_3" exists.
    	    if(level.equals("1"))
    	    {
    	    	if(pref2.contains("date_1"))
    	    	{
    	    	 
    	    		down.setVisibility(View.GONE);
    	    		update.setVisibility(View.VISIBLE);
    	    	}
    	    }
    	    else if(level.equals("2"))
    	    {
    	    	if(pref2.contains("date_2"))
    	    	{
    	    	 	
    	    		down.setVisibility(View.GONE);
    	    		update.setVisibility(View.VISIBLE);
    	    	}	
    	    }
    	    else if(level.equals("3"))
    	    {
    	    	if(pref2.contains("date_3"))
    	    	{
    	    	 	
    	    		down.setVisibility(View.GONE);
    	    		update.setVisibility(View.VISIBLE);
    	    	}
    	    }
    	    else
    	    {
    	    	// Covers level "4" and any other value.
    	    	if(pref2.contains("date_4"))
    	    	{
    	    	 	
    	    		down.setVisibility(View.GONE);
    	    		update.setVisibility(View.VISIBLE);
    	    	}
    	    }
    	    down.setOnClickListener(downlistener);
		    update.setOnClickListener(updatelistener);
	        
	    }
	
	
	View.OnClickListener updatelistener=new View.OnClickListener() {
		
		public void onClick(View v) {
			v.setBackgroundResource(R.drawable.update_h);
			Intent i	=	new Intent(getApplicationContext(), UpdateProgressClass.class);
			i.putExtra("level", level);
			// Request code 12; the result is handled in onActivityResult, which does not look at
			// the code.
			Play.this.startActivityForResult(i,12);
		}
	};
	View.OnClickListener downlistener=new View.OnClickListener() {
		
		public void onClick(View v) {
			// Shows the pressed image; onActivityResult puts back download_n when the started
			// screen returns.
			v.setBackgroundResource(R.drawable.download_h);
			Intent i	=	new Intent(getApplicationContext(), ProgressClass.class);
			i.putExtra("level", level);
			Play.this.startActivityForResult(i,12);
			
			
		}
	};
 
   
    protected void onStart() {
    	// adapter is null after onConfigurationChanged, so this refresh is skipped from then on.
    	if (adapter != null){
    	// -1 means no row is highlighted.
    	adapter.selectedPos = -1;
    	adapter.reload();
    	}
    	SharedPreferences pref=getSharedPreferences("DATE",MODE_PRIVATE);
    	if(pref.getString("grayedoutletter","").equals("1"))
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
    	}
		super.onStart();
	}
    public void onConfigurationChanged(Configuration newConfig){
    	// Drops the adapter and list and closes the database; the null checks in onStart and
    	// onActivityResult then skip their reloads.
    	this.adapter = null;
    	this.listView = null;
    	 	
    	crossDatabaseAdapter.closeDB();
    	crossDatabaseAdapter= null;
    	super.onConfigurationChanged(newConfig);
    }
    
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Runs for every request code, including 123 from PlayAdapter.service, so the list is
    	// re-queried after any returned screen.
    	if (adapter != null){
        	adapter.selectedPos = -1;
        	adapter.reload();
        	down.setBackgroundResource(R.drawable.download_n);
        	
        	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	 
	 /**
	  * Same interstitial and tracking-session setup as in Home, with empty callbacks.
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
	 
	 public void onPause()
		{		
			super.onPause();
			if(!isFinishing())
			{ 
				AppTracker.pause(getApplicationContext());
			}
			
		}
		public void onResume()
		{
			super.onResume();
			AppTracker.resume(this.getApplicationContext());
			// Shared with Home: cleared before loading, so one setting of the flag yields one
			// load.
			if(Constants.ISDISPLAYLEADBOLT)
			{
				Constants.ISDISPLAYLEADBOLT=false;
				loadDisplayAd();
			}
		}
		public void onDestroy()
		{
			super.onDestroy();
			
			// The session is closed only on a real finish, and the ad is destroyed only if one was
			// loaded.
			if(isFinishing())
			{ 
				AppTracker.closeSession(this.getApplicationContext(), true);
			}
			if(interstitial!=null){
				interstitial.destroyAd();
			}
		}
		
		
		

}
