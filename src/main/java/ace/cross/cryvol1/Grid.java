/*
 * Runs the puzzle screen for one game. onCreate picks a layout from the screen's pixel size and
 * density, restores or initializes MyView's check list and position, and hands MyView the game id,
 * the three keyboards, the list view and the level. Each onStart seeds preference flags, may show
 * a popup, and then acts only if the database returns at least 169 words for the game: it records
 * a play, picks the visible keyboard, gives MyView the database adapter and reloads it; otherwise
 * it shows a toast. Key taps on all three keyboards go through one listener to MyView, and menu
 * items either call MyView actions or start other activities.
 */
package ace.cross.cryvol1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.azbcbguayfnudirfdkfk.AdController;

import java.util.ArrayList;
import java.util.HashMap;

public class Grid extends Activity {

	/**
	 * The grid view that holds the play state (check, pos, gameid); almost every key tap and menu
	 * action ends in a call on it.
	 */
	MyView myView;
	ListView listView;
	/**
	 * The starting value is used only when the launching intent has no "GameId" extra. On
	 * re-creation this field is read again from the intent, and the saved bundle value goes only
	 * to myView.gameid.
	 */
	String gameId="103";
	/**
	 * Created in onCreate, passed to MyView in onStart and closed in onDestroy. It has to stay
	 * open in between, because onStart and onCreateOptionsMenu both query it.
	 */
	CrossDatabaseAdapter crossDatabaseAdapter;
	/**
	 * Taken from the intent's "Level" extra and passed to MyView. It is also the key for the
	 * help_enable lookup that chooses the menu.
	 */
	private String level;
	/**
	 * The three alternative on-screen keyboards. onStart and onKeyDown switch between them by
	 * setting visibility, and call them without null checks, so every layout must contain all
	 * three.
	 */
	private RelativeLayout defaultketboard;
	private RelativeLayout whitekeyboard;
	private RelativeLayout blackkeyboard;
    private AdController interstitial;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The database adapter is created first, so it already exists when onStart and the options
		// menu need it.
		super.onCreate(savedInstanceState);
		crossDatabaseAdapter=new CrossDatabaseAdapter(Grid.this);

		// These sizes are raw pixels in the current orientation, so width and height swap on
		// rotation. That is why each large-screen branch below has a mirrored landscape twin.
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		System.out.println(" w and h " +w+h);
		
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);        
	    // densityDpi is compared with the DisplayMetrics bucket constants in the else branch.
	    int screenDensity=metrics.densityDpi;
	    SharedPreferences pref2 = getSharedPreferences("DATE", MODE_PRIVATE);
	    // When grayedoutletter is "1", the screen is locked to portrait before a layout is chosen.
	    // onStart repeats the check so that a change made elsewhere takes effect on return.
	    if(pref2.getString("grayedoutletter", "").equals("1")){
	    	 setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    // The order of the checks decides the layout. TV density wins first, and then the largest
	    // pixel sizes are tested before the smaller ones. For example, 1600x2560 matches grid_k8
	    // before the grid_k7 test can catch it, and 2560x1600 gets grid_k8_land.
	    if(screenDensity == (DisplayMetrics.DENSITY_TV))
	    {
	    	 setContentView(R.layout.grid_big);
	    	 System.out.println("1");
	    }
		else if(w >= 1580 && h >= 2540)
		{
			 setContentView(R.layout.grid_k8);
			 System.out.println("k8");
		}
		else if(h >= 1580 && w >= 2540)
		{
			 setContentView(R.layout.grid_k8_land);
			 System.out.println("k8_land");
		}
		else if(w >= 1180 && h >= 1900)
		{	
			 setContentView(R.layout.grid_k7);
			 System.out.println("k7");
		}
		else if(h >= 1180 && w >= 1900)
		{	
			 setContentView(R.layout.grid_k7_land);
			 System.out.println("k7_land");
		}
	    else 
	    {
			// Reached only when no size branch above matches. For example, a 720x1280 high-density
			// screen fails every test here and falls through to R.layout.grid.
			if(screenDensity == (DisplayMetrics.DENSITY_DEFAULT) && w >= 500) 
			{
				setContentView(R.layout.grid_600x1024); 
				System.out.println("2");
			}
		    else if(screenDensity == (DisplayMetrics.DENSITY_XHIGH) && w > 722)
			{
				setContentView(R.layout.node_grid);
				 System.out.println("3");
			}
			else if(screenDensity == (DisplayMetrics.DENSITY_HIGH) && w == 800 && h >1200)
			{
				setContentView(R.layout.kindle_grid);
				 System.out.println("4");
			}
			else if(screenDensity == (DisplayMetrics.DENSITY_HIGH) && w >1200 && h == 800)
			{
				setContentView(R.layout.kindle_grid_land);
				 System.out.println("5");
			}
			else
			{
		    	setContentView(R.layout.grid);
		    	System.out.println("6");
			}
	    }
		
		// This must come after setContentView, because findViewById searches only the inflated
		// layout. If the chosen layout lacks any key id, getIDs throws when it sets a listener.
		getIDs();
		defaultketboard =(RelativeLayout)findViewById(R.id.Keyboard);
		blackkeyboard =(RelativeLayout)findViewById(R.id.Keyboard_black);
		whitekeyboard =(RelativeLayout)findViewById(R.id.Keyboard_white);
		// Some layouts may lack this list. Later code null-checks it before changing its margins,
		// and the setAdapter call below is wrapped in a NullPointerException catch.
		listView = (ListView) findViewById(R.id.listView);
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.rl_l);
		
	    
		myView = (MyView) findViewById(R.id.myview);
		TextView textTop=(TextView)this.findViewById(R.id.text_Top);
		Intent i = getIntent();
		
		if(getIntent().hasExtra("GameId"))
			gameId=i.getStringExtra("GameId");
		
		level=i.getStringExtra("Level");		
		ArrayList<Integer> arr=new ArrayList<Integer>();
		// A non-null bundle means re-creation, for example after a process restart. The check
		// list, game id and position written by onSaveInstanceState are restored, so the player's
		// marks survive.
		if(savedInstanceState!=null)
		{
			for(int k=0;k<savedInstanceState.getIntegerArrayList("check").size();k++)
			{
				arr.add(savedInstanceState.getIntegerArrayList("check").get(k));
			}
			
			myView.gameid=savedInstanceState.getString("gameid");
			myView.check=arr;
			myView.pos = savedInstanceState.getInt("pos");
		}
		else
		{
			// A fresh start gets a check list of 169 zeros and pos set to -1, the value this class
			// uses when nothing is restored.
			myView.gameid=gameId;
			
			for(int k=0;k<169;k++)
			{
				arr.add(0);
			}
			myView.check=arr;
			myView.pos=-1;
		}
		// Set up the ListView
		GridListAdapter Listadapter = new GridListAdapter(Grid.this,gameId);
		// The list is filled only in landscape, so in portrait it stays without an adapter.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			try{
				listView.setAdapter(Listadapter);
			}catch(NullPointerException e){e.printStackTrace();}
			
			
		}
		myView.SetTextTop(textTop);
		// listView may be null here on layouts that lack it.
		myView.setdata(gameId,defaultketboard,whitekeyboard,blackkeyboard,listView,level);
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
	    
		// The views and the database adapter stay in use; the database closes in onDestroy.
	    super.onConfigurationChanged(newConfig);  
	}
	
	
	/**
	 * The keys "check", "gameid" and "pos" must match the ones onCreate reads back. Renaming one
	 * on either side loses that value on restore.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntegerArrayList("check",myView.check);
		// This stores the field gameId, not myView.gameid. Both hold the same value unless MyView
		// changes its own copy.
		outState.putString("gameid",gameId);
		outState.putInt("pos",myView.pos);
	}
	/**
	 * Runs each time the screen becomes visible, including on return from ClueList, Help or
	 * Settings. Because of that, the popup, keyboard choice and reload are all re-evaluated every
	 * time.
	 */
	@Override
	protected void onStart() {
		SharedPreferences pref2 = getSharedPreferences("DATE", MODE_PRIVATE);
		
		// gridFlag and jumpletter are seeded only when absent, so values saved later are never
		// overwritten here.
		if (!pref2.contains("gridFlag")) {

			SharedPreferences.Editor ed = pref2.edit();
			ed.putString("gridFlag", "0");
			ed.commit();
		}
		
		if (!pref2.contains("jumpletter")) {

			SharedPreferences.Editor ed = pref2.edit();
			ed.putString("jumpletter", "1");
			ed.commit();
		}

		// The popup appears while gridFlag is "0". Only the OK button sets it to "1", so closing
		// the dialog any other way leaves it "0" and it shows again on the next onStart.
		if (pref2.getString("gridFlag", "").equals("0")) {

			final AlertDialog builder = new AlertDialog.Builder(this).create();
			builder.setMessage(getResources()
					.getString(R.string.popup));
			builder.setButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences pref2 = getSharedPreferences("DATE",
							MODE_PRIVATE);
					SharedPreferences.Editor ed = pref2.edit();
					ed.putString("gridFlag", "1");
					ed.commit();
					builder.dismiss();
				}
			});
			builder.show();
		}	
		

		// A game with fewer than 169 words is treated as incomplete. In that case no play is
		// recorded, no keyboard is chosen, MyView gets no adapter and no reload happens.
		ArrayList<HashMap<String, String>> list=crossDatabaseAdapter.GetGameWords(gameId);
		if(list.size()>=169){
			// A play row is inserted with fixed score and date arguments on every onStart that
			// passes the check. parseInt throws if gameId is not numeric.
			crossDatabaseAdapter.InsertGamePlay(Integer.parseInt(gameId),0,"0","12/12/2012");
			
			// Landscape hides all three keyboards and zeroes the list's margins, so the list takes
			// the freed space.
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
			{	
				defaultketboard.setVisibility(View.GONE);				
				blackkeyboard.setVisibility(View.GONE);				
				whitekeyboard.setVisibility(View.GONE);
				if(listView!=null){
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
				    mlp.setMargins(0, 0, 0, 0);
				}
			}
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
			{
		
				// The four checks run in order and a later match overrides an earlier one. For
				// example, if both whiteinblack and blackinwhite are "1", the black keyboard
				// shows. If defaultkeyboard exists but nothing equals "1", visibility stays as it
				// was.
				if(!pref2.contains("defaultkeyboard"))
				{
					defaultketboard.setVisibility(View.VISIBLE);				
					blackkeyboard.setVisibility(View.GONE);				
					whitekeyboard.setVisibility(View.GONE);
				}
				if(pref2.getString("defaultkeyboard", "").equals("1"))
				{
					defaultketboard.setVisibility(View.VISIBLE);				
					blackkeyboard.setVisibility(View.GONE);				
					whitekeyboard.setVisibility(View.GONE);
				}
				if(pref2.getString("whiteinblack", "").equals("1"))
				{
					defaultketboard.setVisibility(View.GONE);				
					blackkeyboard.setVisibility(View.GONE);				
					whitekeyboard.setVisibility(View.VISIBLE);
				}
				if(pref2.getString("blackinwhite", "").equals("1"))
				{
					defaultketboard.setVisibility(View.GONE);				
					blackkeyboard.setVisibility(View.VISIBLE);				
					whitekeyboard.setVisibility(View.GONE);
				}
			}
			// The adapter is handed to MyView only for a complete game, and reload below relies on
			// the same 169-word check.
			myView.setDatabaseAdapter(crossDatabaseAdapter);
		}	
		else
			Toast.makeText(this, "Game is incomplete please try another game", Toast.LENGTH_LONG).show();

		if(pref2.getString("grayedoutletter", "").equals("1")){
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if(myView!=null && list.size()>=169)
			myView.reload();
		super.onStart();
	}

	/**
	 * Looks up 28 keys per keyboard (26 letters, del and space), 84 in all, and attaches the same
	 * listener to each. Keys are told apart by their tag, not their id.
	 */
	private void getIDs(){
		ImageButton Alpha0=(ImageButton)findViewById(R.id.a);
		ImageButton Alpha1=(ImageButton)findViewById(R.id.b);
		ImageButton Alpha2=(ImageButton)findViewById(R.id.c);
		ImageButton Alpha3=(ImageButton)findViewById(R.id.d);
		ImageButton Alpha4=(ImageButton)findViewById(R.id.e);
		ImageButton Alpha5=(ImageButton)findViewById(R.id.f);
		ImageButton Alpha6=(ImageButton)findViewById(R.id.g);
		ImageButton Alpha7=(ImageButton)findViewById(R.id.h);
		ImageButton Alpha8=(ImageButton)findViewById(R.id.i);
		ImageButton Alpha9=(ImageButton)findViewById(R.id.j);
		ImageButton Alpha10=(ImageButton)findViewById(R.id.k);
		ImageButton Alpha11=(ImageButton)findViewById(R.id.l);
		ImageButton Alpha12=(ImageButton)findViewById(R.id.m);
		ImageButton Alpha13=(ImageButton)findViewById(R.id.n);
		ImageButton Alpha14=(ImageButton)findViewById(R.id.o);
		ImageButton Alpha15=(ImageButton)findViewById(R.id.p);
		ImageButton Alpha16=(ImageButton)findViewById(R.id.q);
		ImageButton Alpha17=(ImageButton)findViewById(R.id.r);
		ImageButton Alpha18=(ImageButton)findViewById(R.id.s);
		ImageButton Alpha19=(ImageButton)findViewById(R.id.t);
		ImageButton Alpha20=(ImageButton)findViewById(R.id.u);
		ImageButton Alpha21=(ImageButton)findViewById(R.id.v);
		ImageButton Alpha22=(ImageButton)findViewById(R.id.w);
		ImageButton Alpha23=(ImageButton)findViewById(R.id.x);
		ImageButton Alpha24=(ImageButton)findViewById(R.id.y);
		ImageButton Alpha25=(ImageButton)findViewById(R.id.z);
		ImageButton Alpha26=(ImageButton)findViewById(R.id.del);
		ImageButton Alpha27=(ImageButton)findViewById(R.id.space);
		
		Alpha0.setOnClickListener(alphaListener);
		Alpha1.setOnClickListener(alphaListener);
		Alpha2.setOnClickListener(alphaListener);
		Alpha3.setOnClickListener(alphaListener);
		Alpha4.setOnClickListener(alphaListener);
		Alpha5.setOnClickListener(alphaListener);
		Alpha6.setOnClickListener(alphaListener);
		Alpha7.setOnClickListener(alphaListener);
		Alpha8.setOnClickListener(alphaListener);
		Alpha9.setOnClickListener(alphaListener);
		Alpha10.setOnClickListener(alphaListener);
		Alpha11.setOnClickListener(alphaListener);
		Alpha12.setOnClickListener(alphaListener);
		Alpha13.setOnClickListener(alphaListener);
		Alpha14.setOnClickListener(alphaListener);
		Alpha15.setOnClickListener(alphaListener);
		Alpha16.setOnClickListener(alphaListener);
		Alpha17.setOnClickListener(alphaListener);
		Alpha18.setOnClickListener(alphaListener);
		Alpha19.setOnClickListener(alphaListener);
		Alpha20.setOnClickListener(alphaListener);
		Alpha21.setOnClickListener(alphaListener);
		Alpha22.setOnClickListener(alphaListener);
		Alpha23.setOnClickListener(alphaListener);
		Alpha24.setOnClickListener(alphaListener);
		Alpha25.setOnClickListener(alphaListener);
		Alpha26.setOnClickListener(alphaListener);
		Alpha27.setOnClickListener(alphaListener);
		

		ImageButton Beta0=(ImageButton)findViewById(R.id.w_a);
		ImageButton Beta1=(ImageButton)findViewById(R.id.w_b);
		ImageButton Beta2=(ImageButton)findViewById(R.id.w_c);
		ImageButton Beta3=(ImageButton)findViewById(R.id.w_d);
		ImageButton Beta4=(ImageButton)findViewById(R.id.w_e);
		ImageButton Beta5=(ImageButton)findViewById(R.id.w_f);
		ImageButton Beta6=(ImageButton)findViewById(R.id.w_g);
		ImageButton Beta7=(ImageButton)findViewById(R.id.w_h);
		ImageButton Beta8=(ImageButton)findViewById(R.id.w_i);
		ImageButton Beta9=(ImageButton)findViewById(R.id.w_j);
		ImageButton Beta10=(ImageButton)findViewById(R.id.w_k);
		ImageButton Beta11=(ImageButton)findViewById(R.id.w_l);
		ImageButton Beta12=(ImageButton)findViewById(R.id.w_m);
		ImageButton Beta13=(ImageButton)findViewById(R.id.w_n);
		ImageButton Beta14=(ImageButton)findViewById(R.id.w_o);
		ImageButton Beta15=(ImageButton)findViewById(R.id.w_p);
		ImageButton Beta16=(ImageButton)findViewById(R.id.w_q);
		ImageButton Beta17=(ImageButton)findViewById(R.id.w_r);
		ImageButton Beta18=(ImageButton)findViewById(R.id.w_s);
		ImageButton Beta19=(ImageButton)findViewById(R.id.w_t);
		ImageButton Beta20=(ImageButton)findViewById(R.id.w_u);
		ImageButton Beta21=(ImageButton)findViewById(R.id.w_v);
		ImageButton Beta22=(ImageButton)findViewById(R.id.w_w);
		ImageButton Beta23=(ImageButton)findViewById(R.id.w_x);
		ImageButton Beta24=(ImageButton)findViewById(R.id.w_y);
		ImageButton Beta25=(ImageButton)findViewById(R.id.w_z);
		ImageButton Beta26=(ImageButton)findViewById(R.id.w_del);
		ImageButton Beta27=(ImageButton)findViewById(R.id.w_space);
		
		ImageButton Gamma0=(ImageButton)findViewById(R.id.bl_a);
		ImageButton Gamma1=(ImageButton)findViewById(R.id.bl_b);
		ImageButton Gamma2=(ImageButton)findViewById(R.id.bl_c);
		ImageButton Gamma3=(ImageButton)findViewById(R.id.bl_d);
		ImageButton Gamma4=(ImageButton)findViewById(R.id.bl_e);
		ImageButton Gamma5=(ImageButton)findViewById(R.id.bl_f);
		ImageButton Gamma6=(ImageButton)findViewById(R.id.bl_g);
		ImageButton Gamma7=(ImageButton)findViewById(R.id.bl_h);
		ImageButton Gamma8=(ImageButton)findViewById(R.id.bl_i);
		ImageButton Gamma9=(ImageButton)findViewById(R.id.bl_j);
		ImageButton Gamma10=(ImageButton)findViewById(R.id.bl_k);
		ImageButton Gamma11=(ImageButton)findViewById(R.id.bl_l);
		ImageButton Gamma12=(ImageButton)findViewById(R.id.bl_m);
		ImageButton Gamma13=(ImageButton)findViewById(R.id.bl_n);
		ImageButton Gamma14=(ImageButton)findViewById(R.id.bl_o);
		ImageButton Gamma15=(ImageButton)findViewById(R.id.bl_p);
		ImageButton Gamma16=(ImageButton)findViewById(R.id.bl_q);
		ImageButton Gamma17=(ImageButton)findViewById(R.id.bl_r);
		ImageButton Gamma18=(ImageButton)findViewById(R.id.bl_s);
		ImageButton Gamma19=(ImageButton)findViewById(R.id.bl_t);
		ImageButton Gamma20=(ImageButton)findViewById(R.id.bl_u);
		ImageButton Gamma21=(ImageButton)findViewById(R.id.bl_v);
		ImageButton Gamma22=(ImageButton)findViewById(R.id.bl_w);
		ImageButton Gamma23=(ImageButton)findViewById(R.id.bl_x);
		ImageButton Gamma24=(ImageButton)findViewById(R.id.bl_y);
		ImageButton Gamma25=(ImageButton)findViewById(R.id.bl_z);
		ImageButton Gamma26=(ImageButton)findViewById(R.id.bl_del);
		ImageButton Gamma27=(ImageButton)findViewById(R.id.bl_space);
		
		
		
		Beta0.setOnClickListener(alphaListener);
		Beta1.setOnClickListener(alphaListener);
		Beta2.setOnClickListener(alphaListener);
		Beta3.setOnClickListener(alphaListener);
		Beta4.setOnClickListener(alphaListener);
		Beta5.setOnClickListener(alphaListener);
		Beta6.setOnClickListener(alphaListener);
		Beta7.setOnClickListener(alphaListener);
		Beta8.setOnClickListener(alphaListener);
		Beta9.setOnClickListener(alphaListener);
		Beta10.setOnClickListener(alphaListener);
		Beta11.setOnClickListener(alphaListener);
		Beta12.setOnClickListener(alphaListener);
		Beta13.setOnClickListener(alphaListener);
		Beta14.setOnClickListener(alphaListener);
		Beta15.setOnClickListener(alphaListener);
		Beta16.setOnClickListener(alphaListener);
		Beta17.setOnClickListener(alphaListener);
		Beta18.setOnClickListener(alphaListener);
		Beta19.setOnClickListener(alphaListener);
		Beta20.setOnClickListener(alphaListener);
		Beta21.setOnClickListener(alphaListener);
		Beta22.setOnClickListener(alphaListener);
		Beta23.setOnClickListener(alphaListener);
		Beta24.setOnClickListener(alphaListener);
		Beta25.setOnClickListener(alphaListener);
		Beta26.setOnClickListener(alphaListener);
		Beta27.setOnClickListener(alphaListener);
		
		
		
		Gamma0.setOnClickListener(alphaListener);
		Gamma1.setOnClickListener(alphaListener);
		Gamma2.setOnClickListener(alphaListener);
		Gamma3.setOnClickListener(alphaListener);
		Gamma4.setOnClickListener(alphaListener);
		Gamma5.setOnClickListener(alphaListener);
		Gamma6.setOnClickListener(alphaListener);
		Gamma7.setOnClickListener(alphaListener);
		Gamma8.setOnClickListener(alphaListener);
		Gamma9.setOnClickListener(alphaListener);
		Gamma10.setOnClickListener(alphaListener);
		Gamma11.setOnClickListener(alphaListener);
		Gamma12.setOnClickListener(alphaListener);
		Gamma13.setOnClickListener(alphaListener);
		Gamma14.setOnClickListener(alphaListener);
		Gamma15.setOnClickListener(alphaListener);
		Gamma16.setOnClickListener(alphaListener);
		Gamma17.setOnClickListener(alphaListener);
		Gamma18.setOnClickListener(alphaListener);
		Gamma19.setOnClickListener(alphaListener);
		Gamma20.setOnClickListener(alphaListener);
		Gamma21.setOnClickListener(alphaListener);
		Gamma22.setOnClickListener(alphaListener);
		Gamma23.setOnClickListener(alphaListener);
		Gamma24.setOnClickListener(alphaListener);
		Gamma25.setOnClickListener(alphaListener);
		Gamma26.setOnClickListener(alphaListener);
		Gamma27.setOnClickListener(alphaListener);
		
	}

	
		/**
		 * As a field initializer this exists before onCreate calls getIDs. The key's tag must be a
		 * String, because it is cast and passed to MyView as the input. The key's left edge tells
		 * setkeyBoardImg where the pressed key sits.
		 */
		public View.OnClickListener alphaListener = new View.OnClickListener() {
			public void onClick(View v) {
				
				String str=(String) v.getTag();
				myView.setinput(str);
				
				myView.setkeyBoardImg(str, v.getLeft(), v);
			}
		};
		
		/**
		 * Picks one of four menus from orientation and the level's help_enable. For example,
		 * portrait with "1" inflates R.menu.menu, while landscape with "0" inflates
		 * menu_without_clues_without_reveal. getGameLevel must return a map containing
		 * help_enable, or the equals call throws.
		 */
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater menuInflater=getMenuInflater();
			HashMap<String, String> level_map1 = crossDatabaseAdapter.getGameLevel(level);
			Log.v("Cross","Hint Enable"+level_map1);
			 if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){ 

			 if(level_map1.get("help_enable").equals("1")){
			menuInflater.inflate(R.menu.menu_without_clues, menu);
			 } else {
				 menuInflater.inflate(R.menu.menu_without_clues_without_reveal, menu); 
			 }
			 }else{ 

				 if(level_map1.get("help_enable").equals("1")){
				menuInflater.inflate(R.menu.menu, menu);
				 }else{ 
					 menuInflater.inflate(R.menu.menu_without_reveal, menu); 
				 }
				}
			return true;
		}
		
		/**
		 * Each reveal, clear, check or error item forwards to MyView if it exists and returns
		 * true. ClueList receives the game id under "ID". The hints item is consumed with no
		 * action of its own, and unknown ids go to the superclass.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.hints:
						   break;
				case R.id.RsingleLetter:
							if(myView!=null)
						     myView.singleWord();
						    break;
				case R.id.REntireClue:
					       if(myView!=null)
						    myView.entireword();
					        break;
				case R.id.Rwholecrossword:
					        if(myView!=null)
						    myView.wholeCrossword();
						    break;
				case R.id.CwholeCrossword:
						   if(myView!=null)
						    myView.clearWhole();
						   break;
				case R.id.ClueList:
							Intent in=new Intent(getApplicationContext(),ClueList.class);
						    in.putExtra("ID", gameId);
							startActivity(in);
						   break;
				case R.id.checkAnswers:
							if(myView!=null)
						    myView.answer();
						   break;
				case R.id.ShowErrors:
							if(myView!=null)  
						    myView.error();
							
						   break;
				case R.id.HideErrors:
						 if(myView!=null) 
						    myView.HideError();
						   break;
				case R.id.help:
							crossDatabaseAdapter.getGameLevel(level);
					   		Intent i1=new Intent(getApplicationContext(),Help.class);
						    startActivity(i1);
						   break;
				case R.id.Settings:
						   Intent settingsIn=new Intent(getApplicationContext(),Settings.class);
						   startActivity(settingsIn);
						   break;
			  
				default:
				   return super.onOptionsItemSelected(item);
			}
			return true;
		}
		
		/**
		 * In landscape, Back first hides any visible keyboard, zeroes the list's margins and
		 * scrolls myView back to 0,0. Only a Back press with no keyboard showing finishes the
		 * activity. In portrait, Back finishes at once. Both exit paths set the Constants flag to
		 * true before finish, and returning true stops the system from handling the key as well.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {	
			
			if (keyCode == KeyEvent.KEYCODE_BACK)
            {
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
				{
					if(defaultketboard.getVisibility()==View.VISIBLE 
							|| blackkeyboard.getVisibility()==View.VISIBLE
							|| whitekeyboard.getVisibility()==View.VISIBLE)
					{
						defaultketboard.setVisibility(View.GONE);
						blackkeyboard.setVisibility(View.GONE);
						whitekeyboard.setVisibility(View.GONE);
						if(listView!=null){
							ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
						    mlp.setMargins(0, 0, 0, 0);
						}
						myView.scrollTo(0, 0);
					}else{
						Constants.ISDISPLAYLEADBOLT=true;
		                finish();
					}
				}else{
					Constants.ISDISPLAYLEADBOLT=true;
		 			finish();
				}
				return true;
            }
			return super.onKeyDown(keyCode, event);
		}
		
		public void adClicked() {
			
		}
		/**
		 * Shows a long toast when called.
		 */
		public void noAdFound() {
			Toast.makeText(this, "No ad found!", Toast.LENGTH_LONG).show();
		}
		
		
		/**
		 * The database adapter opened in onCreate is closed after the superclass teardown; nothing
		 * here uses it afterwards. System.gc only requests a collection, and the runtime may
		 * ignore it.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
		    crossDatabaseAdapter.closeDB();
		    System.gc();
		}	

		
}
