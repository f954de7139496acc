/*
 * Lists game levels from the database adapter, one row for each level with its name and a help
 * icon. The level list is reloaded inside notifyDataSetChanged, which the constructor also calls,
 * so callers refresh the rows by calling that method after the database changes.
 */
package ace.cross.cryvol1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class glAdaptor extends BaseAdapter
{
    Context context;
    ArrayList<HashMap<String, String>> levels = new ArrayList<HashMap<String,String>>();
    CrossDatabaseAdapter crossDatabaseAdapter;
    public glAdaptor(Context context,CrossDatabaseAdapter crossDatabaseAdapter) {
        this.context=context;
        this.crossDatabaseAdapter=crossDatabaseAdapter;
        this.notifyDataSetChanged();
    }
    @Override
    public void notifyDataSetChanged()
    {
        // Reloading before the super call means the list the views read is current when they
        // redraw.
        levels= crossDatabaseAdapter.getGameLevels();
        super.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; the text and icon are set again on each call, so values from a
        // previous row do not remain.
        View v=convertView;
        if(v==null)
        {
            LayoutInflater li=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=li.inflate(R.layout.gamelevelcell, null);
        }
        TextView textView=(TextView)v.findViewById(R.id.gameName);
        textView.setText(getItem(position).get("Name"));
        ImageView iv=(ImageView)v.findViewById(R.id.helpB);
        // The help icon is hidden when help_enable is "1" and shown for any other value.
        if(getItem(position).get("help_enable").equals("1"))
            iv.setVisibility(View.INVISIBLE);
        else
            iv.setVisibility(View.VISIBLE);
        return v;
    }
}
