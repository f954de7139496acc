/*
 * Feeds the crossword clue list shown next to the grid: all vertical clues first, under a "DOWN"
 * header, then all horizontal clues under an "ACROSS" header, each labelled with its number, hint
 * text and word count. Tapping a row asks the owning Grid's view to select that word, and
 * CompareText lets the grid drive the highlight the other way. Both directions store the
 * highlighted row in selectedPos and call notifyDataSetChanged so every visible row is redrawn
 * with the right background.
 */
package ace.cross.cryvol1;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class GridListAdapter extends BaseAdapter {
	private Grid context = null;
	private ArrayList<HashMap<String, Object>> list = null;
	/**
	 * Horizontal clues; they occupy the adapter positions after all vertical clues in list.
	 */
	private ArrayList<HashMap<String, Object>> listh = null;
	/**
	 * Scratch reference overwritten by each getView call; only its size is used, for the label.
	 */
	private ArrayList<HashMap<String, String>> words = null;
	private SharedPreferences pref = null;
	/**
	 * Adapter position of the highlighted row; starts on the first down clue.
	 */
	private int selectedPos = 0;
	
	public GridListAdapter(Grid grid,String GAME_ID)
	{
		context = grid;
		list = context.crossDatabaseAdapter.GetCluesVertical(GAME_ID);
		listh = context.crossDatabaseAdapter.GetCluesHorizontal(GAME_ID);
		// The same "DATE" preferences file the other screens read; here only "showkeyboard" is
		// consulted, at click time.
		pref=context.getSharedPreferences("DATE",Context.MODE_PRIVATE);
		
	}
	

	public int getCount() {
		// Positions run through list and then listh, e.g. 5 down and 7 across clues give 12 rows,
		// position 5 being the first across clue.
		return list.size() + listh.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.gridlistadapter, null);
		}
		TextView tv = (TextView) v.findViewById(R.id.packText1);
		 TextView title=(TextView) v.findViewById(R.id.title);		 
		 RelativeLayout rl=(RelativeLayout) v.findViewById(R.id.rl0);		 
		tv.setPadding(5,0,0,0);
		 if(this.selectedPos == position)
		 {				

			 v.setBackgroundColor(context.getResources().getColor(R.color.light_orange));
			 // Keeps the highlighted row scrolled into view each time it is rebound.
			 context.listView.setSelection(position);
		 }
		 else
		 {
			 v.setBackgroundColor(Color.TRANSPARENT);
		 }
		 // The header block shows only on the first row of each section; recycled views need it
		 // hidden again in the else branch.
		 if(position==0)
		 {
			 rl.setVisibility(View.VISIBLE);
			 title.setText("DOWN");			 
		 }
		 else if(position==list.size())
		 {			
			 rl.setVisibility(View.VISIBLE);
			 title.setText("ACROSS");
		 }
		 else
		 {

			 rl.setVisibility(View.GONE);
		 }
		 
		 String number;
		 if(position<list.size())
		 {
				
			words =(ArrayList<HashMap<String, String>>) list.get(position).get("Words"); 
			number=String.valueOf(list.get(position).get("number"));
			tv.setText(number+"d. "+list.get(position).get("vhintText")+" ("+words.size()+")");
		 }
		 else
		 {
				
			// Across rows subtract list.size() to index listh, so with 5 down clues position 5
			// maps to listh entry 0.
			words =(ArrayList<HashMap<String, String>>) listh.get(position-list.size()).get("Words");
			number=listh.get(position-list.size()).get("number").toString();
			tv.setText(number+"a. "+	listh.get(position-list.size()).get("hhintText").toString()+"("+words.size()+")");
		 }
		 v.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String wordId;
				String VorH ;
				
				boolean ShowKeyBoard		=false;
				if(position<list.size())
				{
					 wordId=	(String) list.get(position).get("vHintid");
					 VorH="Vertical";
				}
				else
				{
					 wordId=	listh.get(position-list.size()).get("hHintid").toString();
					 VorH="Horizontal";
				}
				// A missing key reads as the empty string, so the keyboard opens only when the
				// stored value is exactly "1".
				if(pref.getString("showkeyboard","").equals("1"))
				{
				    	ShowKeyBoard		=true;
			  	}
		 		context.myView.selectCrossword(wordId,VorH,ShowKeyBoard);
		 		
		 		v.setBackgroundColor(context.getResources().getColor(R.color.light_orange));
		 		context.listView.setSelection(position);
		 		selectedPos = position;
		 		// Redraws all rows so the previously highlighted one goes back to transparent.
		 		notifyDataSetChanged();
				
			}
		});
		 		
		return v;
	}

	/**
	 * Looks for a clue whose rebuilt label equals text and highlights it; matching runs through
	 * both loops without stopping, so if several labels match, the last one (across after down)
	 * wins, and with no match selectedPos keeps its value.
	 */
	public void CompareText(String text) {
		
		for(int i=0;i<list.size();i++)
		{
			ArrayList<HashMap<String, String>> w =(ArrayList<HashMap<String, String>>) list.get(i).get("Words"); 

			String vert=list.get(i).get("number")+"d. "+list.get(i).get("vhintText")+" ("+w.size()+")";
			if(vert.equals(text))
			{
				selectedPos = i;
				context.listView.setSelection(i);
				notifyDataSetChanged();
			}
		}
		for(int i=0;i<listh.size();i++)
		{
			ArrayList<HashMap<String, String>> w =(ArrayList<HashMap<String, String>>) listh.get(i).get("Words"); 

			String vert=listh.get(i).get("number").toString()+"a. "+	listh.get(i).get("hhintText").toString()+" ("+w.size()+")";
			if(vert.equals(text))
			{
				selectedPos = list.size()+i;
				context.listView.setSelection(list.size()+i);
				notifyDataSetChanged();
			}
		}
		notifyDataSetChanged();
	}

}
