/*
 * Supplies the game rows for one level, each label built from the "GAME_ID" and "persentage"
 * values of a map returned by GetGames. A game whose "size" value is at least 169 opens in Grid
 * when its row is tapped; below that, the row and its download button both call service, which
 * starts DownloadSingle for a result on the owning Play activity. reload re-queries the database
 * and is called by the constructor and by Play whenever the list is shown again.
 */
package ace.cross.cryvol1;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayAdapter extends BaseAdapter
{
	Play context;
	private CrossDatabaseAdapter crossDatabaseAdapter;
	/**
	 * Row maps read by key: "GAME_ID" for the label, "GameId" for launching, plus "persentage" and
	 * "size".
	 */
	public ArrayList<HashMap<String,String>> list1	=	null;
	private String Level									=null;
	/**
	 * Highlighted row; -1 means none, as Play resets it.
	 */
	int selectedPos = -1;
	protected boolean highlight = false;
	
	
	protected ConnectivityManager conMgr;
	public PlayAdapter(Play con,CrossDatabaseAdapter cdb,String level)
	{
		context=con;
		crossDatabaseAdapter=cdb;
		Level=level;
		
		reload();
	}
	
	public int getCount() {
		return list1.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	void reload(){
		list1=	crossDatabaseAdapter.GetGames(Level);
		this.notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listadapter, null);
		}
		TextView CrossWord = (TextView) v.findViewById(R.id.packText1);
		ImageButton download=(ImageButton)v.findViewById(R.id.downloadButton);
		ImageButton lock=(ImageButton)v.findViewById(R.id.lockButton);
		lock.setVisibility(View.GONE);
		
		
		CrossWord.setText(list1.get(position).get("GAME_ID")+": "+list1.get(position).get("persentage")+" Complete");
		// Prefixing "0" lets an empty size parse as 0 and leaves digits unchanged, e.g. "" gives 0
		// and "200" gives "0200", i.e. 200, which is not below 169, so the button is hidden.
		if(Integer.parseInt("0"+list1.get(position).get("size")) < 169)
		{
			download.setVisibility(View.VISIBLE);
		}
		else
		{
			download.setVisibility(View.GONE);
		}
		if(position == selectedPos)
		{
			v.setBackgroundColor(Color.parseColor("#0000FF"));
			CrossWord.setSelected(true);
		}
		else
		{
			v.setBackgroundColor(Color.TRANSPARENT);
		}
		
		v.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Recorded before branching so the notifyDataSetChanged below repaints this row
				// blue.
				selectedPos=position;
				System.out.println(" c"+(Integer.parseInt("0"+list1.get(position).get("size")) <169));
				if(Integer.parseInt("0"+list1.get(position).get("size")) >= 169)
				{
					final ProgressDialog progressDialog=ProgressDialog.show(context, null, null);
					progressDialog.setContentView(R.layout.loader);	
					progressDialog.setIndeterminate(true);
					
					/*
					 * This Handler is used for post the event of calling dismiss on the ProgressBar object
					 */
					Handler handler = new Handler()
					{
						
						public void handleMessage(Message msg)
						{
							// Exceptions from dismiss are swallowed, so a dialog whose window has
							// already gone does not crash the app.
							try{
							progressDialog.dismiss();
							}
							catch (Exception e) {
								
							}
						}
					};
					
					/*
					 * This thread starts the game board in the background
					 */
					Thread thread = new Thread(new Runnable() 
					{
						
						public void run() 
						{
							// Grid is started from this worker thread; the Handler, made on the UI
							// thread, then dismisses the loader.
							Intent i=new Intent(context,Grid.class);
							i.putExtra("GameId", list1.get(position).get("GameId"));
							i.putExtra("Level", Level);
							context.startActivity(i);
							handler.sendEmptyMessage(0);					
						}
					});
					
					thread.start();			
					
				}
				else
				{	
					service(position);
				}
				notifyDataSetChanged();
			}
		});
		
		download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				service(position);		
			}
		});
		
		return v;
	}
	
	public void service(int pos)
	{
		Intent i=new Intent(context,DownloadSingle.class);
		// Request code 123 comes back to Play.onActivityResult, which reloads the list.
		i.putExtra("level",Level);
		i.putExtra("Game_ID",list1.get(pos).get("GameId"));
		i.putExtra("position", pos);
		context.startActivityForResult(i, 123);
	}
	
	
}
