/*
 * Shows the settings screen and keeps each option as a "1" or "0" string in the private "DATE"
 * preferences, seeding any missing flag in onCreate before the checkboxes are set from them. Each
 * tap, whether on a checkbox or on its surrounding row, goes to one toggle method that flips the
 * stored string and the checkbox together. A context menu offers three keyboard colour choices,
 * saved as three keys of which one is "1". Further rows open an about screen or a mail chooser for
 * feedback. onStart locks the screen to portrait when the "grayedoutletter" flag is "1".
 */
package ace.cross.cryvol1;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class Settings extends Activity {

	/**
	 * Each checkbox mirrors one "1"/"0" flag in the "DATE" preferences, and the RelativeLayout
	 * rows below serve as larger tap targets that call the same toggle methods.
	 */
	CheckBox jumpletter, delete, grayedoutclues, spacebar;
	ArrayList<HashMap<String, String>> ListData;
	RelativeLayout jumpRL, deleteRL, spaceRL, grayedRL, KeyboardColor;
	RelativeLayout showkeyboard;
	private RelativeLayout about,feedback;
	CrossDatabaseAdapter crossDatabaseAdapter;
	private ImageButton keyButton;
	private CheckBox show_keyboard_checkbox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		jumpletter = (CheckBox) findViewById(R.id.checkBox1); // jump
		delete = (CheckBox) findViewById(R.id.checkBox3); // delete
		grayedoutclues = (CheckBox) findViewById(R.id.checkBox5); // gray
		show_keyboard_checkbox = (CheckBox) findViewById(R.id.show_key_checkbox);

		jumpRL = (RelativeLayout) findViewById(R.id.rleasy);
		showkeyboard = (RelativeLayout) findViewById(R.id.rlshowkeyboard);
		deleteRL = (RelativeLayout) findViewById(R.id.rlhard);
		grayedRL = (RelativeLayout) findViewById(R.id.rlport);
		KeyboardColor = (RelativeLayout) findViewById(R.id.rl6);
		about = (RelativeLayout)findViewById(R.id.rl7);
		feedback = (RelativeLayout)findViewById(R.id.rl8);

		keyButton = (ImageButton)findViewById(R.id.keybtn);
		// Registering KeyboardColor lets openContextMenu show the colour menu built in
		// onCreateContextMenu when that row is tapped.
		registerForContextMenu(KeyboardColor);
		keyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
			}
		});

		// Seed each flag that has never been written, so later reads return "1" or "0" and not the
		// empty default; jump starts on and the others start off, with each seed committed on its
		// own.
		SharedPreferences pref = getSharedPreferences("DATE",
				Activity.MODE_PRIVATE);
		if (!pref.contains("jumpletter")) {
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("jumpletter", "1");
			ed.commit();
		}
		if (!pref.contains("hintletter")) {
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("hintletter", "0");
			ed.commit();
		}
		if (!pref.contains("deleteletter")) {
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("deleteletter", "0");
			ed.commit();
		}
		if (!pref.contains("grayedoutletter")) {
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("grayedoutletter", "0");
			ed.commit();
		}

		if (!pref.contains("showkeyboard")) {
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("showkeyboard", "0");
			ed.commit();
		}

		System.out.println(" j" + pref.getString("jumpletter", "") + " h"
				+ pref.getString("hintletter", "") + "de"
				+ pref.getString("deleteletter", ""));
		// The boxes start unchecked from the layout, so only flags equal to "1" need to be applied
		// here.
		if (pref.getString("jumpletter", "").equals("1")) {
			jumpletter.setChecked(true);

		}
		if (pref.getString("showkeyboard", "").equals("1")) {
			show_keyboard_checkbox.setChecked(true);

		}


		if (pref.getString("deleteletter", "").equals("1")) {
			delete.setChecked(true);

		}
		if (pref.getString("spacebarletter", "").equals("1")) {
			spacebar.setChecked(true);

		}
		if (pref.getString("grayedoutletter", "").equals("1")) {
			grayedoutclues.setChecked(true);

		}

		// The feedback and about rows turn themselves blue and clear the other row before acting,
		// so at most one of the two looks selected.
		feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setBackgroundColor(Color.parseColor("#0000ff"));
				about.setBackgroundColor(Color.TRANSPARENT);
				feedMethod();
			}
		});
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedback.setBackgroundColor(Color.TRANSPARENT);
				v.setBackgroundColor(Color.parseColor("#0000ff"));
				aboutMethod();

			}
		});
		// The box and its row route to the same method, which sets the checked state from the
		// stored value, so a tap on the box itself still leaves it matching the preference.
		jumpletter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpMethod();
			}
		});

		showkeyboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_keyboard_method();
			}
		});

		show_keyboard_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_keyboard_method();
			}
		});


		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMethod();
			}
		});
		grayedoutclues.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				grayMethod();

			}
		});

		jumpRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpMethod();
			}
		});
		deleteRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMethod();
			}
		});
		grayedRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				grayMethod();

			}
		});

		KeyboardColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
			}
		});

	}

	/**
	 * Flips "showkeyboard" and the checkbox as a pair: "0" becomes "1" and checked, and "1"
	 * becomes "0" and unchecked. Any other stored value, including a missing key read as "",
	 * changes nothing.
	 */
	protected void show_keyboard_method() {
		SharedPreferences pref3 = getSharedPreferences("DATE",
				Activity.MODE_PRIVATE);
		if (pref3.getString("showkeyboard", "").equals("0")) {
			show_keyboard_checkbox.setChecked(true);
			SharedPreferences.Editor ed3 = pref3.edit();
			ed3.putString("showkeyboard", "1");
			ed3.commit();
		} else if (pref3.getString("showkeyboard", "").equals("1")) {
			show_keyboard_checkbox.setChecked(false);
			SharedPreferences.Editor ed3 = pref3.edit();
			ed3.putString("showkeyboard", "0");
			ed3.commit();
		}

	}

	/**
	 * With "grayedoutletter" set to "1", the screen is fixed to portrait before the activity
	 * becomes visible, and Splash applies the same rule.
	 */
	@Override
	protected void onStart() {
		SharedPreferences pref4 = getSharedPreferences("DATE",
				Activity.MODE_PRIVATE);
		if (pref4.getString("grayedoutletter", "").equals("1"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onStart();
	}

	protected void aboutMethod() {

		Intent i = new Intent(getApplicationContext(), about.class);
		startActivity(i);
		
	}

	/**
	 * Works like show_keyboard_method on "grayedoutletter"; the orientation lock it controls is
	 * applied only in onStart, so a change shows on the next start of the screen.
	 */
	protected void grayMethod() {
		SharedPreferences pref4 = getSharedPreferences("DATE",
				Activity.MODE_PRIVATE);
		if (pref4.getString("grayedoutletter", "").equals("0")) {
			grayedoutclues.setChecked(true);
			SharedPreferences.Editor ed4 = pref4.edit();
			ed4.putString("grayedoutletter", "1");
			ed4.commit();
		} else if (pref4.getString("grayedoutletter", "").equals("1")) {
			grayedoutclues.setChecked(false);
			SharedPreferences.Editor ed4 = pref4.edit();
			ed4.putString("grayedoutletter", "0");
			ed4.commit();
		}

	}

	/**
	 * Flips "spacebarletter". onCreate never seeds this key, so while it is unset a call reads ""
	 * and leaves it unchanged.
	 */
	protected void spaceMethod() {

		SharedPreferences pref3 = getSharedPreferences("DATE",
				Activity.MODE_PRIVATE);
		if (pref3.getString("spacebarletter", "").equals("0")) {
			spacebar.setChecked(true);
			SharedPreferences.Editor ed3 = pref3.edit();
			ed3.putString("spacebarletter", "1");
			ed3.commit();
		} else if (pref3.getString("spacebarletter", "").equals("1")) {
			spacebar.setChecked(false);
			SharedPreferences.Editor ed3 = pref3.edit();
			ed3.putString("spacebarletter", "0");
			ed3.commit();
		}

	}

	/**
	 * Same "0"/"1" flip applied to "deleteletter" and its checkbox.
	 */
	protected void deleteMethod() {

		SharedPreferences pref2 = getSharedPreferences("DATE",
				Activity.MODE_PRIVATE);
		if (pref2.getString("deleteletter", "").equals("0")) {
			delete.setChecked(true);
			SharedPreferences.Editor ed = pref2.edit();
			ed.putString("deleteletter", "1");
			ed.commit();
		} else if (pref2.getString("deleteletter", "").equals("1")) {
			delete.setChecked(false);
			SharedPreferences.Editor ed = pref2.edit();
			ed.putString("deleteletter", "0");
			ed.commit();
		}

	}

	/**
	 * Same "0"/"1" flip applied to "jumpletter", which onCreate seeds as "1".
	 */
	protected void jumpMethod() {
		SharedPreferences pref = getSharedPreferences("DATE",
				Activity.MODE_PRIVATE);
		if (pref.getString("jumpletter", "").equals("0")) {
			jumpletter.setChecked(true);
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("jumpletter", "1");
			ed.commit();
		} else if (pref.getString("jumpletter", "").equals("1")) {
			jumpletter.setChecked(false);
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("jumpletter", "0");
			ed.commit();
		}

	}

	/**
	 * The check marks are rebuilt from preferences each time the menu opens, so the stored
	 * strings, not the menu items, hold the choice. When "defaultkeyboard" has never been written,
	 * the default option is shown checked.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.contextmenu, menu);
		SharedPreferences pref = getSharedPreferences("DATE", Activity.MODE_PRIVATE);
		MenuItem mid = menu.findItem(R.id.defaultkey);
		MenuItem miw = menu.findItem(R.id.whiteinblack);
		MenuItem mib = menu.findItem(R.id.blackinwhite);

		// initially enable default..
		if (!pref.contains("defaultkeyboard")) {
			mid.setChecked(true);
		}
		if (pref.getString("defaultkeyboard", "").equals("1")) {
			mid.setChecked(true);
		}

		if (pref.getString("whiteinblack", "").equals("1")) {
			miw.setChecked(true);
		}
		if (pref.getString("blackinwhite", "").equals("1")) {
			mib.setChecked(true);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		SharedPreferences pref, pref1;
		SharedPreferences.Editor ed;
		// Find the selected item using its id
		switch (item.getItemId()) {
			// Every option writes all three keys in one commit so that only the chosen one is "1";
			// for example, white-in-black stores defaultkeyboard "0", whiteinblack "1" and
			// blackinwhite "0".
			case R.id.defaultkey: // default keyboard
				pref = getSharedPreferences("DATE", Activity.MODE_PRIVATE);
				item.setChecked(true);
				ed = pref.edit();
				ed.putString("defaultkeyboard", "1"); // check
				ed.putString("whiteinblack", "0"); // uncheck
				ed.putString("blackinwhite", "0"); // uncheck
				ed.commit();
				return true;

			case R.id.whiteinblack: // white in black
				pref = getSharedPreferences("DATE", Activity.MODE_PRIVATE);
				item.setChecked(true);
				ed = pref.edit();
				ed.putString("defaultkeyboard", "0"); // uncheck
				ed.putString("whiteinblack", "1"); // check
				ed.putString("blackinwhite", "0"); // uncheck
				ed.commit();
				return true;

			case R.id.blackinwhite: // black in white
				pref1 = getSharedPreferences("DATE", Activity.MODE_PRIVATE);
				item.setChecked(true);
				SharedPreferences.Editor ed1 = pref1.edit();
				ed1.putString("defaultkeyboard", "0"); // uncheck
				ed1.putString("whiteinblack", "0"); // uncheck
				ed1.putString("blackinwhite", "1"); // check
				ed1.commit();
				return true;

			// Any item not handled here is passed to the base class.
			default:
				return super.onContextItemSelected(item);
		}
	}


	/* Opens a mail chooser for sending feedback */

	void feedMethod() {

		// The rfc822 type limits the chooser to apps that handle mail. If nothing can handle the
		// intent, startActivity throws ActivityNotFoundException and a toast is shown instead.
		Intent i = new Intent(Intent.ACTION_SEND);

		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[] {"feedback@puzzles.example"});

		// Putting the device name in the subject identifies the sender's hardware without asking
		// the user for it.
		i.putExtra(Intent.EXTRA_SUBJECT, "Crossword King feedback (" + getDeviceName() + ")");
		i.putExtra(Intent.EXTRA_TEXT   , "We like getting constructive feedback-it helps to make better games.");

		try {
			startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Avoids naming the maker twice when the model already begins with it: manufacturer "acme"
	 * with model "acme X1" gives "Acme X1", and with model "X1" it gives "Acme X1" as well. The
	 * prefix check is case-sensitive.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Only the first character is uppercased and the rest is left as is. Null or empty input gives
	 * "", and text that already starts in uppercase is returned unchanged.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

}
