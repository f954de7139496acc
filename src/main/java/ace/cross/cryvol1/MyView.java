/*
 * Draws and drives a 13 by 13 crossword grid. Cell index i sits at row i / 13 and column i % 13,
 * and the same index is used by values (answers and clue data), worddata (the player's stored
 * letters), check (highlight marks), tags, vtag, htag and rectData. setdata and then
 * setDatabaseAdapter load a game. reload rereads the settings and the inputs from the
 * CrossDatabaseAdapter and redraws, and most actions end by calling it. A touch selects a cell and
 * marks its column or row word, and the clue goes to a TextView in portrait or to the clue list in
 * landscape; setinput writes, deletes or skips letters and moves the selection through the marked
 * word. Pinch zoom scales the canvas through the static scaleFactor while drag and zoom adjust the
 * scroll offset.
 */
package ace.cross.cryvol1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class MyView extends View {

	/**
	 * Bounds for scaleFactor, applied by ScaleListener after each pinch step.
	 */
	private static float MIN_ZOOM = 1f, MAX_ZOOM = 4f;
	/**
	 * Static, so every MyView instance shares one zoom level; the constructor resets it to 1, and
	 * drawing, hit testing and all scroll code multiply unscaled cell coordinates by it.
	 */
	private static float scaleFactor = 1.f;
	private ScaleGestureDetector detector;
	/**
	 * Bottom edge of the last cell drawn, set in onDraw; together with toppoint (the right edge)
	 * it bounds drag scrolling, whose largest offset is edge * (scaleFactor - 1).
	 */
	private int bottompoint;
	private int toppoint;
	/**
	 * x and y hold the previous touch point and mx and my the current one during a drag; their
	 * difference is the scroll step.
	 */
	private float x, y, mx, my;
	/**
	 * Landscape vertical scroll limit, equal to the clue list's bottom margin chosen in
	 * scrollthelandscapeview.
	 */
	private int scrollparam;
	/**
	 * One mark per cell: 0 plain, 1 part of the marked word (painted light yellow), 2 the selected
	 * cell (painted light orange); setDatabaseAdapter fills it with 169 zeros when it is empty.
	 */
	ArrayList<Integer> check = new ArrayList<Integer>(169);
	/**
	 * Clue number drawn in each cell's corner, 0 for a cell that starts no word.
	 */
	private ArrayList<Integer> tags = null;
	/**
	 * Puzzle cells in grid order; each map is read for "blank" ("1" is a black cell), "Words" (the
	 * answer letter), "Id", the hint texts, the hint ids and the start flags.
	 */
	private ArrayList<HashMap<String, String>> values = null;
	/**
	 * Player's letters under "input", in the same order as values; reload replaces the list from
	 * the adapter each time.
	 */
	private ArrayList<HashMap<String, String>> worddata = null;
	private CrossDatabaseAdapter crossdbadap = null;
	/**
	 * correct, error and hinterror switch on green and pink painting in onDraw; deleteBtn, hintBtn
	 * and jump mirror the stored settings read by reload.
	 */
	private int correct, error, deleteBtn, hintBtn, jump, hinterror;
	/**
	 * True while the column word is marked and false for the row word: a repeat tap marks the
	 * other one, and entireword reveals the marked one.
	 */
	private Boolean vhflag = false;
	/**
	 * Clue text per cell for its column word (vtag) and its row word (htag), built in
	 * setDatabaseAdapter.
	 */
	private ArrayList<String> vtag = null;
	private ArrayList<String> htag = null;
	private SharedPreferences pref;
	/**
	 * Index of the selected cell, -1 until one is chosen.
	 */
	int pos = -1;
	/**
	 * Last touch point; the magnifier pop-up is drawn relative to it.
	 */
	private float pointx, pointy;
	/**
	 * Set to 1 when a finger goes down at zoom 1 and cleared when it lifts or when a repeat tap
	 * toggles the word; onDraw shows the magnifier while it is 1.
	 */
	private int rectCheck;
	/**
	 * Time in milliseconds of the last selection change; a repeat tap toggles direction only when
	 * it comes more than 300 ms after it.
	 */
	private long Time = 0;
	private TextView text;
	/**
	 * Clue text in landscape, where it is stored in the preferences and passed to the clue list
	 * instead of the TextView.
	 */
	private String textstr;
	public RelativeLayout defaultketboard = null, whitekeyboard = null,
			blackkeyboard = null;
	/**
	 * scaleFactor as it was before the detector saw the current event, so a difference afterwards
	 * shows that this event was part of a pinch.
	 */
	private float oldscale;
	private String key;
	/**
	 * Game key passed to every adapter query; setdata replaces it.
	 */
	String gameid = "60";
	/**
	 * bm and bm1 are the magnifier boxes, with bm1 used for views wider than 750; bm_key and
	 * bm_key1 are the key pop-ups, split by width the same way.
	 */
	private Bitmap bm1 = null;
	private Bitmap bm = null;
	private Bitmap bm_key = null,bm_key1 = null;
	/**
	 * Game-play record whose "id" selects the rows returned by GetGamePlayData.
	 */
	private HashMap<String, String> gamepaly;
	/**
	 * 1 while a pressed key's pop-up should show; it is cleared 300 ms after setkeyBoardImg and at
	 * the start of every touch.
	 */
	private int showImage = 0;
	/** Whether the last reload found every letter cell right; AlertClass opens as this turns true. */
	private boolean solved;
	/**
	 * Last key view passed to setkeyBoardImg; its tag is the letter drawn in the key pop-up.
	 */
	private View keyboardview = null;
	private ListView listView;
	private boolean showKeyboard;

	/**
	 * Handles every touch. It feeds the scale detector, then either re-scrolls for a zoom change
	 * or pans, runs the landscape scroll, and on a finger going down selects a cell. It always
	 * returns true, so the view receives the whole gesture.
	 */
	public View.OnTouchListener TouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			oldscale = scaleFactor;
			showImage = 0;

			detector.onTouchEvent(event);
			pointx = event.getX();
			pointy = event.getY();

			// At zoom 1 the magnifier flag follows the finger: set on down, cleared on up.
			if (scaleFactor == 1.f) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					rectCheck = 1;
					break;
				case MotionEvent.ACTION_UP:
					rectCheck = 0;
					break;

				}
			}

			// The zoom changed during this event. The scroll becomes focus * scaleFactor - focus,
			// because sx and sy cancel out, which keeps the content under the pinch focus in
			// place. Example: focus (100, 50) at scale 2 gives scroll (100, 50), whatever the
			// scroll was before.
			if (oldscale != scaleFactor) {

				int sx, sy, fx, fy, newposx, newposy, sfx, sfy;

				sx = getScrollX();
				sy = getScrollY();

				fx = (int) detector.getFocusX();
				fy = (int) detector.getFocusY();

				newposx = (int) (fx * scaleFactor);
				newposy = (int) (fy * scaleFactor);

				sfx = newposx - sx - fx;
				sfy = newposy - sy - fy;

				scrollBy(sfx, sfy);

				invalidate();

			}

			else {

				// In portrait at zoom 1 the grid always sits unscrolled.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

					if (scaleFactor == 1.f) {

						scrollTo(0, 0);
					}
				}

				// Zoomed pan. The step is the previous position minus the current one, clamped so
				// the scroll stays between 0 and edge * (scaleFactor - 1). Example: toppoint 300
				// at scale 2 lets scrollX reach 300.
				if (scaleFactor > 1.f) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						x = event.getX();
						y = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						mx = event.getX();
						my = event.getY();
						int xchange = 0;
						int ychange = 0;
						try {

							xchange = (int) (x - mx);
							ychange = (int) (y - my);

							if (getScrollX() + xchange < 0) {
								xchange = 0 - (getScrollX());
							}
							if (getScrollY() + ychange < 0) {
								ychange = 0 - getScrollY();
							}
							if (getScrollX() + xchange > (int) ((toppoint * scaleFactor) - toppoint)) {
								xchange = (int) ((toppoint * scaleFactor) - toppoint)
										- getScrollX();
							}
							if (getScrollY() + ychange > (int) ((bottompoint * scaleFactor) - bottompoint)) {
								ychange = (int) ((bottompoint * scaleFactor) - bottompoint)
										- getScrollY();
							}

							scrollBy(xchange, ychange);

						} catch (ArrayIndexOutOfBoundsException e) {
						}
						// The current point becomes the previous one, so the next move scrolls
						// only by the new distance.
						x = mx;
						y = my;
						break;
					}
				}
				landscapeOrientation(event);

				// A finger going down picks the cell: rectData holds unscaled cell rects, so each
				// is scaled and compared with the touch point plus the scroll offset.
				if (crossdbadap != null
						&& (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
					synchronized (rectData) {
						for (Iterator<Rect> iterator = rectData.iterator(); iterator
								.hasNext();) {
							Rect rect = iterator.next();
							Rect small = new Rect(rect);
							small.left = (int) (small.left * scaleFactor);
							small.top = (int) (small.top * scaleFactor);
							small.right = (int) (small.right * scaleFactor);
							small.bottom = (int) (small.bottom * scaleFactor);

							if (small.contains((int) event.getX()
									+ v.getScrollX(),
									(int) event.getY() + v.getScrollY())) {
								// The same cell was tapped again more than 300 ms after the last
								// change, so the marked word flips between column and row. A
								// second tap on the same cell within 300 ms reaches the else
								// branch, which then changes nothing.
								if ((pos == rectData.indexOf(rect))
										&& (System.currentTimeMillis() > Time + 300)) {

									rectCheck = 0;

									pos = rectData.indexOf(rect);

									// Column of the tapped cell, which gives the row bounds: pos -
									// mod is the row's first cell and pos + 12 - mod its last.
									int mod = pos % 13;

									correct = 0;
									for (int i = 0; i < 169; i++) {
										check.set(i, 0);

									}

									// The row was marked, or nothing yet: mark the column run
									// through the cell, walking up and down in steps of 13 until a
									// black cell or the grid edge.
									if (!vhflag) {

										pos = rectData.indexOf(rect);
										correct = 0;
										for (int i = 0; i < 169; i++) {
											check.set(i, 0);

										}

										for (int i = pos; i >= 0; i -= 13) {

											if (values.get(i).get("blank")
													.equals("1")) {
												break;
											}

											check.set(i, 1);
											// vhflag turns true only if at least one cell of the
											// column run gets marked.
											vhflag = true;
										}

										for (int i = pos; i < 169; i += 13) {

											if (values.get(i).get("blank")
													.equals("1")) {
												break;
											}

											check.set(i, 1);
											vhflag = true;
										}

										// A bottom-row cell with black above, a top-row cell with
										// black below, or a cell with black above and below has no
										// column word, so markRowWord marks the row instead.
										if (pos >= 154 && pos < 169) {
											if (values.get(pos - 13)
													.get("blank").equals("1")) {

												markRowWord();

											}
										}

										if (pos >= 0 && pos < 13) {

											if (values.get(pos + 13)
													.get("blank").equals("1")) {

												markRowWord();
											}
										}

										if (pos + 13 < 169 && pos - 13 >= 0) {
											if (values.get(pos + 13)
													.get("blank").equals("1")
													&& values.get(pos - 13)
															.get("blank")
															.equals("1")) {

												markRowWord();
											}
										}

										check.set(pos, 2);

										if (getResources()
												.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
											// The clue comes from vtag when the cell has a
											// vertical hint and from htag otherwise, so a cell in
											// no column word still shows its row clue.
											if (values.get(pos).get("blank")
													.equals("0")) {
												String s = values.get(pos).get(
														"vhint");

												if (s.trim().equals("")) {
													text.setText(htag.get(pos));
												} else {
													text.setText(vtag.get(pos));
												}
											}
											Time = System.currentTimeMillis();

										} else {

											if (values.get(pos).get("blank")
													.equals("0")) {
												String s = values.get(pos).get(
														"vhint");

												if (s.trim().equals("")) {

													textstr = htag.get(pos);
												} else {
													textstr = vtag.get(pos);

												}
											}

											// In landscape the clue is saved under "ClueTag" in
											// the "DATE" preferences and passed to the list
											// adapter's CompareText.
											Editor ed = pref.edit();
											ed.putString("ClueTag",
													textstr);
											ed.commit();
											((GridListAdapter) listView
													.getAdapter())
													.CompareText(
															textstr);
										}

									} else {

										// The column was marked: mark the row run from the cell
										// leftward to pos - mod and rightward to pos + 12 - mod,
										// stopping at black cells. Example: pos 30 has mod 4, so
										// the run can span cells 26 to 38.
										for (int i = pos; i >= pos - mod; i--) {

											if (values.get(i).get("blank")
													.equals("1")) {
												break;
											}

											check.set(i, 1);
										}

										for (int i = pos; i < pos + (13 - mod); i++) {

											if (values.get(i).get("blank")
													.equals("1")) {
												break;
											}

											check.set(i, 1);
										}

										if (pos < 169 && pos >= 0) {

											// a cell boxed in left and right, by black cells or
											// the grid's edge, also gets its column marked
											if ((pos + 1 >= pos + (13 - mod)
													|| values.get(pos + 1)
															.get("blank")
															.equals("1"))
													&& (pos - 1 < pos - mod
													|| values.get(pos - 1)
															.get("blank")
															.equals("1"))) {

												for (int i = pos; i >= 0; i -= 13) {

													if (values.get(i)
															.get("blank")
															.equals("1")) {
														break;
													}

													check.set(i, 1);
												}

												for (int i = pos; i < 169; i += 13) {
													if (values.get(i)
															.get("blank")
															.equals("1")) {
														break;
													}
													check.set(i, 1);
												}
											}

											check.set(pos, 2);

											// Cleared after any row marking, even when the column
											// was also marked, so the next repeat tap marks the
											// column.
											vhflag = false;

											if (getResources()
													.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
												if (values.get(pos).get("blank")
														.equals("0")) {
													String s = values.get(pos)
															.get("hhint");

													if (s.trim().equals("")) {
														text.setText(vtag
																.get(pos));
													} else {
														text.setText(htag
																.get(pos));
													}
												}

											} else {
												if (values.get(pos).get("blank")
														.equals("0")) {
													String s = values.get(pos)
															.get("hhint");

													if (s.trim().equals(
															"")) {

														textstr = vtag.get(pos);
													} else {
														textstr = htag.get(pos);
													}
												}

												Editor ed = pref.edit();
												ed.putString("ClueTag",
														textstr);
												ed.commit();
												((GridListAdapter) listView
														.getAdapter())
														.CompareText(
																textstr);
											}
										}
									}

									// Time is stamped on every toggle, so the 300 ms guard counts
									// from it.
									Time = System.currentTimeMillis();
									return true;

								}

								else {
									// A different cell: select it and mark its column word first,
									// falling back to the row exactly as a toggle does.
									if (pos != rectData.indexOf(rect)) {

										pos = rectData.indexOf(rect);

										correct = 0;
										for (int i = 0; i < 169; i++) {
											check.set(i, 0);

										}

										for (int i = pos; i >= 0; i -= 13) {

											if (values.get(i).get("blank")
													.equals("1")) {
												break;
											}

											check.set(i, 1);
											vhflag = true;
										}

										for (int i = pos; i < 169; i += 13) {

											if (values.get(i).get("blank")
													.equals("1")) {
												break;
											}

											check.set(i, 1);
											vhflag = true;
										}

										if (pos >= 154 && pos < 169) {
											if (values.get(pos - 13)
													.get("blank").equals("1")) {

												markRowWord();

											}
										}

										if (pos >= 0 && pos < 13) {

											if (values.get(pos + 13)
													.get("blank").equals("1")) {

												markRowWord();
											}
										}

										if (pos + 13 < 169 && pos - 13 >= 0) {
											if (values.get(pos + 13)
													.get("blank").equals("1")
													&& values.get(pos - 13)
															.get("blank")
															.equals("1")) {

												markRowWord();
											}
										}

										check.set(pos, 2);

										if (getResources()
												.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
											if (values.get(pos).get("blank")
													.equals("0")) {
												String s = values.get(pos).get(
														"vhint");

												if (s.trim().equals("")) {
													text.setText(htag.get(pos));
												} else {
													text.setText(vtag.get(pos));
												}
											}

										} else {

											if (values.get(pos).get("blank")
													.equals("0")) {
												String s = values.get(pos).get(
														"vhint");

												if (s.trim().equals("")) {

													textstr = htag.get(pos);
												} else {
													textstr = vtag.get(pos);

												}
											}

											Editor ed = pref.edit();
											ed.putString("ClueTag",
													textstr);
											ed.commit();
											((GridListAdapter) listView
													.getAdapter())
													.CompareText(
															textstr);
										}
										Time = System.currentTimeMillis();
									}
								}

								MyView.this.invalidate();
								return true;

							}

						}

					}

				}

			}
			return true;
		}
	};
	ArrayList<Rect> rectData = new ArrayList<Rect>(169);

	/**
	 * Multiplies the zoom by each pinch step and clamps it to 1 through 4; for example, 3.5 times
	 * a step of 1.5 gives 5.25, which is clamped to 4.
	 */
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			scaleFactor *= detector.getScaleFactor();

			scaleFactor = Math.max(MIN_ZOOM,
					Math.min(scaleFactor, MAX_ZOOM));

			return true;
		}

	}

	/**
	 * Registers the touch listener and the scale detector, opens the "DATE" preferences that hold
	 * the settings, and decodes the four pop-up bitmaps.
	 */
	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnTouchListener(TouchListener);
		detector = new ScaleGestureDetector(getContext(),
				new ScaleListener());
		pref = context.getSharedPreferences("DATE", Context.MODE_PRIVATE);
		setFocusable(true);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		bm = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.box);

		bm_key = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pop_up_h);

		bm1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.box_1);
		bm_key1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.pop_up1);
		scaleFactor = 1.0f;
	}

	/**
	 * Marks the row run through pos and selects pos. The touch code calls it when the column run
	 * is only the cell itself. Column marks already set stay in place, and vhflag is cleared so
	 * the next repeat tap tries the column.
	 */
	private void markRowWord() {
		int mod = pos % 13;

		vhflag = false;

		// Both loops stop at a black cell or at the row's ends, pos - mod and pos + 12 - mod.
		for (int i = pos; i >= pos - mod; i--) {

			if (values.get(i).get("blank").equals("1")) {
				break;
			}
			check.set(i, 1);
		}

		for (int i = pos; i < pos + (13 - mod); i++) {

			if (values.get(i).get("blank").equals("1")) {
				break;
			}

			check.set(i, 1);
		}

		check.set(pos, 2);
	}

	/**
	 * Keeps the selected cell in view while zoomed. If its scaled right edge lies past the view
	 * width, it scrolls right by the overflow; the same is done for its scaled top past the
	 * height. Example: right 400 at scale 2 is 800, so with scrollX 100 and width 600 it scrolls
	 * 100. It only ever scrolls right or down.
	 */
	protected void scrollinbothdirections() {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		if (pos != -1) {

			Rect smallrect = rectData.get(pos);

			if (scaleFactor > 1.f) {
				if ((smallrect.right * scaleFactor) - getScrollX() > w) {

					scrollBy((int) (((smallrect.right * scaleFactor) - getScrollX()) - w),
							0);
				}
				if ((smallrect.top * scaleFactor) - getScrollY() > h) {
					scrollBy(
							0,
							(int) (((smallrect.top * scaleFactor) - getScrollY()) - h));
				}

			}
		}
	}

	/**
	 * Paints all 169 cells in reading order and rebuilds rectData with the unscaled cell
	 * rectangles that touch handling scales and tests. The canvas is scaled by scaleFactor, so
	 * every coordinate here is unscaled.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		int wparam, h, smalltext, pop_text_big, pop_text_small, keyboard_text_size, w, key_left, key_top;
		float smallparamy, heightT;
		int upper_pointx, upper_pointy, lower_pointx, lower_pointy, small_upper_pointx, small_upper_pointy, small_lower_pointx, small_lower_pointy;

		int height = this.getMeasuredHeight();
		int width = this.getMeasuredWidth();

		width += 5;

		// A new list is made each draw, so hit tests use the latest draw's rectangles; until the
		// first draw the field's list is empty, and rectData.get(pos) elsewhere relies on a draw
		// having filled it.
		rectData = new ArrayList<Rect>(169);

		try {
			canvas.scale(scaleFactor, scaleFactor);
		} catch (Exception e) {

		}

		// Integer cell size, for example height 262 gives h = 20.
		h = height / 13;
		w = width / 13;

		// text and pop-up offsets tuned per measured view size
		if ((height == 262 && width == 318) || (height == 287 && width == 331)) {

			wparam = w / 2;
			h = height / 13;
			w = width / 13;

			smalltext = 7;

			smallparamy = 5.5f;

			pop_text_big = 38;
			pop_text_small = 12;
			upper_pointx = 21;
			upper_pointy = 136;
			lower_pointx = 21;
			lower_pointy = 157;
			small_upper_pointx = 7;
			small_upper_pointy = 157;
			small_lower_pointx = 7;
			small_lower_pointy = 132;
			keyboard_text_size = 50;
			key_left = 5;
			key_top = 40;

		} else if ((height == 664 && width == 722)
				|| (height == 673 && width == 724)) {

			wparam = w / 2;
			h = height / 13;
			w = width / 13;
			// Example: height 664 gives h = 51, so the clue number size is 51 - 25 - 11 = 15.
			smalltext = h - h / 2 - 11;

			smallparamy = h / 2 - 7;

			pop_text_big = 65;
			pop_text_small = 21;
			upper_pointx = 46;
			upper_pointy = 100;
			lower_pointx = 42;
			lower_pointy = 186;
			small_upper_pointx = 16;
			small_upper_pointy = 140;
			small_lower_pointx = 16;
			small_lower_pointy = 138;
			keyboard_text_size = 80;
			key_left = 24;
			key_top = 85;
		} else if ((height == 833 && width == 800)
				|| (height == 793 && width == 767)
				|| (height == 676 && width == 722)
				|| (height == 750 && width == 724)) {

			wparam = w / 2;
			h = height / 13;
			w = width / 13;
			smalltext = h - h / 2 - 17;
			smallparamy = h / 2 - 13;

			pop_text_big = 65;
			pop_text_small = 21;
			upper_pointx = 42;
			upper_pointy = 106;
			lower_pointx = 42;
			lower_pointy = 181;
			small_upper_pointx = 16;
			small_upper_pointy = 145;
			small_lower_pointx = 17;
			small_lower_pointy = 145;
			keyboard_text_size = 80;
			key_left = 13;
			key_top = 78;
		} else if ((height == 808 && width == 799)
				|| (height == 795 && width == 800)) {

			wparam = w / 2;
			h = height / 13;
			w = width / 13;
			smalltext = h - h / 2 - 14;
			smallparamy = h / 2 - 13;

			pop_text_big = 50;
			pop_text_small = 16;
			upper_pointx = 35;
			upper_pointy = 125;
			lower_pointx = 35;
			lower_pointy = 171;
			small_upper_pointx = 12;
			small_upper_pointy = 150;
			small_lower_pointx = 8;
			small_lower_pointy = 140;
			keyboard_text_size = 100;
			key_left = 28;
			key_top = 100;

		}

		else if ((height == 642 && width == 794)
				|| (height == 717 && width == 864)) {
			wparam = w / 2;
			h = height / 13;
			w = width / 13;
			smalltext = h - h / 2 - 11;

			smallparamy = h / 2 - 13;

			pop_text_big = 65;
			pop_text_small = 16;
			upper_pointx = 45;
			upper_pointy = 105;
			lower_pointx = 45;
			lower_pointy = 180;
			small_upper_pointx = 12;
			small_upper_pointy = 150;
			small_lower_pointx = 8;
			small_lower_pointy = 140;
			keyboard_text_size = 90;
			key_left = 24;
			key_top = 100;
		} else if ((height == 525 && width == 538)
				|| (height == 498 && width == 546)) {

			wparam = w / 2;
			h = height / 13;
			w = width / 13;
			smalltext = h - h / 2 - 8;
			smallparamy = h / 2 - 8;

			pop_text_big = 42;
			pop_text_small = 16;
			upper_pointx = 30;
			upper_pointy = 120;
			lower_pointx = 28;
			lower_pointy = 165;
			small_upper_pointx = 10;
			small_upper_pointy = 150;
			small_lower_pointx = 10;
			small_lower_pointy = 140;
			keyboard_text_size = 60;
			key_left = 17;
			key_top = 60;
		}

		else {
			// Any other size takes its clue-number size from the small_text dimension resource.
			wparam = w / 2;
			h = height / 13;
			w = width / 13;
			smalltext = h - h / 2
					- (int) getResources().getDimension(R.dimen.small_text);
			smallparamy = h / 2 - 6;

			pop_text_big = 42;
			pop_text_small = 16;
			upper_pointx = 30;
			upper_pointy = 120;
			lower_pointx = 28;
			lower_pointy = 165;
			small_upper_pointx = 10;
			small_upper_pointy = 150;
			small_lower_pointx = 10;
			small_lower_pointy = 140;
			keyboard_text_size = 60;
			key_left = 15;
			key_top = 70;
		}

		// position equals j * 13 + i, the same index used by check, values and rectData, so a
		// touched rectangle's index is the cell's index.
		int position = 0;

		for (int j = 0; j < 13; j++) {
			for (int i = 0; i < 13; i++) {
				// Without an adapter, each cell is drawn white with a fixed "I" and "23";
				// rectangles are still recorded.
				if (crossdbadap == null) {

					paint.setStrokeWidth(6);
					paint.setColor(Color.WHITE);
					canvas.drawRect(i * w + 1, j * h + 1, i * w + (w) - 1, j
							* h + (h) - 1, paint);
					rectData.add(new Rect(i * w + 1, j * h + 1, i * w + (w)
							- 1, j * h + (h) - 1));
					paint.setTextSize((h - (h / 3)) + 3);
					paint.setColor(Color.BLACK);

					heightT = j * h + (h / 2)
							- (paint.descent() + paint.ascent()) / 2.0f;
					canvas.drawText("I", i * w + (w / 2) - 3, heightT, paint);

					paint.setTextSize((h - (h / 2)) - 7);
					paint.setColor(Color.BLACK);

					canvas.drawText("23", i * w + 2, j * h + (h / 2) - 6,
							paint);

				} else {
					// Colour precedence, where the last match wins: white, then yellow for the
					// marked word, then black for a blank cell. For a letter cell, green follows
					// if correct is on and the input matches ignoring case, pink if error or
					// hinterror is on and the input is non-empty and wrong, and orange for the
					// selected cell over all of these.
					paint.setStrokeWidth(6);
					paint.setColor(Color.WHITE);

					if (check.get(position).equals(1)) {
						paint.setColor(getResources().getColor(
								R.color.light_yellow));
					}

					if (values.get(position).get("blank").equals("1")) {
						paint.setColor(Color.BLACK);
					} else {

						if (correct == 1) {

							if (values.get(position)
									.get("Words")
									.equalsIgnoreCase(
											worddata.get(position).get("input"))) {
								paint.setColor(getResources().getColor(
										R.color.green));
							}

						}

						if (error == 1) {
							if (!values
									.get(position)
									.get("Words")
									.equalsIgnoreCase(
											worddata.get(position).get("input"))
									&& !worddata.get(position).get("input")
											.equals("")) {

								paint.setColor(getResources().getColor(
										R.color.light_pink));
							}

						}

						if (hinterror == 1) {
							if (!values
									.get(position)
									.get("Words")
									.equalsIgnoreCase(
											worddata.get(position).get("input"))
									&& !worddata.get(position).get("input")
											.equals("")) {

								paint.setColor(getResources().getColor(
										R.color.light_pink));
							}

						}

						if (check.get(position).equals(2)) {
							paint.setColor(getResources().getColor(
									R.color.light_orange));
						}
					}

					canvas.drawRect((i * w + 0), j * h + 0, i * w + (w) - 1, j
							* h + (h) - 1, paint);
					rectData.add(new Rect(i * w + 1, j * h + 1, i * w + (w)
							- 1, j * h + (h) - 1));
					// After the last cell these hold its right and bottom edges, the unscaled grid
					// extent used by the pan limits.
					toppoint = i * w + w - 1;
					bottompoint = j * h + h - 1;

					paint.setAntiAlias(true);
					paint.setTextSize((h - (h / 3)) + 3);
					paint.setTextAlign(Align.CENTER);
					paint.setColor(Color.BLACK);

					// Vertical centring: the baseline is the cell middle minus half of descent
					// plus ascent, since ascent is negative.
					heightT = j * h + (h / 2)
							- (paint.descent() + paint.ascent()) / 2.0f;
					canvas.drawText(worddata.get(position).get("input")
							.toUpperCase(Locale.getDefault()), i * w
							+ (wparam), heightT, paint);

					paint.setTextSize(smalltext);
					paint.setColor(Color.BLACK);
					paint.setAntiAlias(true);
					paint.setTextAlign(Align.LEFT);

					if (tags.get(position) > 0) {

						canvas.drawText(
								Integer.toString(tags.get(position)), i * w
										+ 0, j * h + (smallparamy), paint);
					}

					// Magnifier at zoom 1 while a finger is down. It is drawn below the touch
					// point (pointy + 120) when the touch is near the top, otherwise above it
					// (pointy - 170), and shows the selected cell's letter and clue number.
					// Because it sits inside the cell loop, it is redrawn after each cell, and the
					// copy drawn after the last cell ends on top.
					if (scaleFactor == 1.0f) {
						if (rectCheck == 1) {
							paint.setColor(Color.BLUE);
							canvas.drawText("", pointx, pointy - 150, paint);
							paint.setStrokeWidth(10);
							paint.setTextAlign(Align.CENTER);
							paint.setAntiAlias(true);

							if (pointy < 100) {

								if (width > 750) {
									canvas.drawBitmap(bm1, (int) pointx,
											(int) (pointy + 120), paint);
								} else {
									canvas.drawBitmap(bm, (int) pointx,
											(int) (pointy + 120), paint);
								}

								paint.setTextAlign(Align.CENTER);
								paint.setAntiAlias(true);
								paint.setTextSize(pop_text_big);
								paint.setColor(Color.BLACK);

								
								if (pos != -1) {
									canvas.drawText(worddata.get(pos)
											.get("input")
											.toUpperCase(Locale.getDefault()),
											pointx + lower_pointx, pointy
													+ lower_pointy, paint);
									paint.setTextSize(pop_text_small);
									paint.setColor(Color.BLACK);
									if (tags.get(pos) > 0) {

										canvas.drawText(
												Integer.toString(tags
														.get(pos)), pointx
														+ small_lower_pointx,
												pointy + small_lower_pointy,
												paint);
									}
								}

							} else {
								if (width > 750) {
									canvas.drawBitmap(bm1, (int) pointx,
											(int) (pointy - 170), paint);
								} else {
									canvas.drawBitmap(bm, (int) pointx,
											(int) (pointy - 170), paint);
								}

								paint.setTextAlign(Align.CENTER);
								paint.setAntiAlias(true);
								paint.setTextSize(pop_text_big);
								paint.setColor(Color.BLACK);
								if (pos != -1) {
									canvas.drawText(worddata.get(pos)
											.get("input")
											.toUpperCase(Locale.getDefault()),
											pointx + upper_pointx, pointy
													- upper_pointy, paint);
									paint.setTextSize(pop_text_small);
									paint.setColor(Color.BLACK);
									if (tags.get(pos) > 0) {

										canvas.drawText(
												Integer.toString(tags
														.get(pos)), pointx
														+ small_upper_pointx,
												pointy - small_upper_pointy,
												paint);
									}
								}

							}
						}

					}

					// Key pop-up over the selected cell for a pressed key other than "del" or
					// "sp", showing the key's tag in upper case; keyboardview must already be set
					// by setkeyBoardImg.
					if (showImage == 1) {

						if (pos >= 0 && pos < rectData.size()) {
							Rect smallrect = rectData.get(pos);

							if (!keyboardview.getTag().toString().equals("del")
									&& !keyboardview.getTag().toString()
											.equals("sp")) {

								paint.setTextAlign(Align.CENTER);
								paint.setAntiAlias(true);
								
								if (width > 750) {
									canvas.drawBitmap(bm_key1, smallrect.left - 15,
											smallrect.top, paint);
								} else {
									canvas.drawBitmap(bm_key, smallrect.left - 15,
											smallrect.top, paint);
								}
									
								

								paint.setColor(Color.BLACK);
								paint.setTextAlign(Align.CENTER);
								paint.setAntiAlias(true);
								paint.setTextSize(keyboard_text_size);

								canvas.drawText(
										keyboardview.getTag().toString()
												.toUpperCase(Locale.getDefault()),
										smallrect.left + key_left , smallrect.top
												+ key_top, paint);

							}
						}
					}

				}
				position++;
			}
		}
	}

	/**
	 * Rereads the settings and the stored inputs, then redraws. It opens AlertClass when every
	 * letter cell comes to hold its answer.
	 */
	void reload() {

		SharedPreferences pref = getContext().getSharedPreferences("DATE", Context.MODE_PRIVATE);

		// A missing "jumpletter" turns advancing on; a stored value other than "0" or "1" leaves
		// the corresponding flag as it was.
		if (!pref.contains("jumpletter")) {

			jump = 1;
		}

		if ((pref.getString("jumpletter", "")).equals("0")) {

			jump = 0;
		}

		if ((pref.getString("jumpletter", "")).equals("1")) {

			jump = 1;
		}

		if ((pref.getString("deleteletter", "")).equals("0")) {

			deleteBtn = 0;
		}

		if ((pref.getString("deleteletter", "")).equals("1")) {

			deleteBtn = 1;
		}

		if ((pref.getString("hintletter", "")).equals("0")) {

			hintBtn = 0;
		}

		if ((pref.getString("hintletter", "")).equals("1")) {

			hintBtn = 1;
		}
		// hinterror mirrors the hint setting, which keeps wrong letters pink even after HideError.
		if (hintBtn == 1) {

			hinterror = 1;
		} else {
			hinterror = 0;
		}
		// Inputs are fetched fresh each time; values and worddata are matched by index.
		gamepaly = crossdbadap.GetGamePlay(gameid);
		worddata = crossdbadap.GetGamePlayData(gamepaly.get("id"));

		Boolean clear = true;
		// The filled and total counts are compared as strings. Only when they match are the letter
		// cells checked against the answers, case-sensitively; black cells are skipped.
		if (crossdbadap.Getfiiled(gameid).get("totalwords")
				.equals(crossdbadap.Getfiiled(gameid).get("filledwords"))) {
			for (int j1 = 0; j1 < values.size(); j1++) {
				if (!values.get(j1).get("Words")
						.equals(worddata.get(j1).get("input"))) {
					if (values.get(j1).get("blank").equals("0")) {
						clear = false;
						break;
					}
				}
			}
			// AlertClass opens only on the change from unsolved to solved, so later reloads of a
			// finished grid do not open it again.
			if (clear == true && !solved) {
				Intent i = new Intent(getContext(), AlertClass.class);
				getContext().startActivity(i);
			}
			solved = clear;
		} else {
			solved = false;
		}

		this.invalidate();
	}

	/**
	 * Counts clue results over both directions. A clue is correct when every cell matches ignoring
	 * case, incorrect when any cell holds a wrong non-empty letter, and remaining otherwise.
	 * Example: 40 clues with 25 correct and 5 incorrect leave 10 remaining. The message starts
	 * with the string from GetCount.
	 */
	void answer() {
		int correctcount = 0, incorrectcount = 0;

		ArrayList<HashMap<String, Object>> ListDatav = crossdbadap
				.GetCluesVertical(gameid);
		ArrayList<HashMap<String, Object>> ListDatah = crossdbadap
				.GetCluesHorizontal(gameid);
		String per = crossdbadap.GetCount(gameid);

		int total = ListDatah.size() + ListDatav.size();

		for (HashMap<String, Object> hashMap : ListDatah) {

			ArrayList<HashMap<String, String>> words_ = (ArrayList<HashMap<String, String>>) hashMap
					.get("Words");

			int count = words_.size();
			int incorrect = 0;

			for (HashMap<String, String> word : words_) {
				if (word.get("Words").equalsIgnoreCase(word.get("input"))) {

					count--;
				}

				if (!word.get("Words").equalsIgnoreCase(word.get("input"))
						&& !word.get("input").equals("")) {
					incorrect++;

				}
			}
			if (count == 0) {
				++correctcount;
			}
			// incorrect can never exceed the list size, so this tests for at least one wrong
			// letter; a correct clue has none, so no clue is counted twice.
			if (incorrect > 0 && incorrect <= words_.size()) {

				++incorrectcount;

			}

		}
		for (HashMap<String, Object> hashMap : ListDatav) {

			ArrayList<HashMap<String, String>> words_ = (ArrayList<HashMap<String, String>>) hashMap
					.get("Words");

			int count = words_.size();

			int incorrect = 0;

			for (HashMap<String, String> word : words_) {
				if (word.get("Words").equalsIgnoreCase(word.get("input"))) {

					count--;
				}

				if (!word.get("Words").equalsIgnoreCase(word.get("input"))
						&& !word.get("input").equals("")) {
					incorrect++;
				}
			}

			if (count == 0)
				++correctcount;
			if (incorrect > 0 && incorrect <= words_.size()) {

				++incorrectcount;

			}

		}
		String s = per + " of the crossword completed\n" + correctcount
				+ " answers are correct\n" + incorrectcount
				+ " answers are incorrect\n"
				+ (total - (correctcount + incorrectcount)) + " clues remaining";

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				getContext());

		alertDialog.setMessage(s);
		// "Show" turns on both green and pink painting and redraws through reload; "OK" only
		// closes the dialog.
		alertDialog.setPositiveButton("Show",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						correct = 1;
						error = 1;

						MyView.this.reload();
					}
				});
		alertDialog.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

		alertDialog.show();

	}

	/**
	 * Turns on pink painting of wrong letters and redraws.
	 */
	void error() {
		error = 1;

		reload();
	}

	/**
	 * Turns off error painting; hinterror still paints wrong letters pink while the hint setting
	 * is on.
	 */
	public void HideError() {

		error = 0;

		reload();
	}

	/**
	 * Writes the selected cell's answer, in upper case, as its input; with no selection it only
	 * reloads.
	 */
	public void singleWord() {

		if (pos != -1) {
			crossdbadap.UpdateGamePlayData(Integer.parseInt(values.get(pos).get(
					"Id")), "" + values.get(pos).get("Words")
					.toUpperCase(Locale.getDefault()));
		}

		reload();
	}

	/**
	 * Empties every cell's stored input, black cells included, then reloads.
	 */
	public void clearWhole() {

		for (int i = 0; i < values.size(); i++) {
			crossdbadap.UpdateGamePlayData(
					Integer.parseInt(values.get(i).get("Id")), "");
		}

		reload();
	}

	/**
	 * Every cell whose vHintid equals the selected cell's receives its upper-cased answer; when
	 * vhflag is false, hHintid is used instead.
	 */
	public void entireword() {

		if (pos != -1) {

			if (vhflag) {
				String vhintid = values.get(pos).get("vHintid");

				for (int i = 0; i < values.size(); i++) {
					if (values.get(i).get("vHintid").equals(vhintid)) {
						crossdbadap.UpdateGamePlayData(Integer
								.parseInt(values.get(i).get("Id")), ""
								+ values.get(i).get("Words")
										.toUpperCase(Locale.getDefault()));

					}

				}

			} else {

				String hhintid = values.get(pos).get("hHintid");

				for (int i = 0; i < values.size(); i++) {
					if (values.get(i).get("hHintid").equals(hhintid)) {
						crossdbadap.UpdateGamePlayData(Integer
								.parseInt(values.get(i).get("Id")), ""
								+ values.get(i).get("Words")
										.toUpperCase(Locale.getDefault()));
					}

				}

			}
		}

		reload();
	}

	/**
	 * Writes every answer as its input exactly as stored, without upper-casing, then reloads.
	 */
	public void wholeCrossword() {
		for (int i = 0; i < values.size(); i++) {
			crossdbadap.UpdateGamePlayData(
					Integer.parseInt(values.get(i).get("Id")), values.get(i)
							.get("Words"));
		}

		reload();
	}

	/**
	 * In landscape, on every touch, reapplies the layout through scrollthelandscapeview, then at
	 * zoom 1 scrolls vertically by the drag, clamped between 0 and scrollparam.
	 */
	protected void landscapeOrientation(MotionEvent event) {

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			scrollthelandscapeview();
			if (scaleFactor == 1.f) {
				int ychange;

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					y = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:

					mx = event.getX();
					my = event.getY();

					ychange = (int) (y - my);

					if (getScrollY() + ychange < 0) {
						ychange = 0 - getScrollY();
					}

					// At zoom 1 the first term is 0, so the scroll lands exactly on scrollparam.
					// Example: with scrollparam 185, scrollY 150 and a step of 60, the step
					// becomes 35.
					if (getScrollY() + ychange > scrollparam) {
						ychange = (int) (((bottompoint * scaleFactor) - bottompoint)
								- getScrollY() + scrollparam);
					}

					scrollBy(0, ychange);

					x = mx;
					y = my;
					break;
				}

			}

		}

	}

	/**
	 * Picks the clue list's bottom margin and scrollparam from the view size, the display size and
	 * the density; the first match wins, and 185 is used otherwise. It then shows one keyboard
	 * layout according to the preferences. It needs an Activity context, and the three layouts
	 * from setdata must be set.
	 */
	private void scrollthelandscapeview() {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		Display display = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int screenDensity = metrics.densityDpi;

		if (listView != null) {
			final ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) listView
					.getLayoutParams();

			// the bottom margin of the clue list is also the landscape scroll limit
			if (w == 326 && h == 287) {

				mlp.setMargins(0, 0, 0, 110);
				scrollparam = 110;
			} else if (w == 719 && h == 674) {
				mlp.setMargins(0, 0, 0, 288);
				scrollparam = 288;
			} else if (w == 859 && h == 717) {

				mlp.setMargins(0, 0, 0, 288);
				scrollparam = 288;
			} else if (screenDensity == 240 && width > 1200 && height == 800) {

				mlp.setMargins(0, 0, 0, 288);
				scrollparam = 288;
			}

			else if (w == 536 && h == 602) {

				mlp.setMargins(0, 0, 0, 260);
				scrollparam = 260;
			} else if (w == 762 && h == 793) {

				mlp.setMargins(0, 0, 0, 250);
				scrollparam = 250;
			} else if (w == 762 && h == 793) {

				mlp.setMargins(0, 0, 0, 250);
				scrollparam = 250;
			} else if (width >= 1750 && height == 1080) {

				mlp.setMargins(0, 0, 0, 470);

				scrollparam = 470;
			}

			else {

				mlp.setMargins(0, 0, 0, 185);

				scrollparam = 185;
			}
		}

		SharedPreferences pref = getContext().getSharedPreferences("DATE", Context.MODE_PRIVATE);

		// Later checks override earlier ones, so "blackinwhite" wins over "whiteinblack", which
		// wins over the default; if the key exists but none is "1", visibility stays as it was.
		if (!pref.contains("defaultkeyboard")) {
			defaultketboard.setVisibility(View.VISIBLE);
			blackkeyboard.setVisibility(View.GONE);
			whitekeyboard.setVisibility(View.GONE);
		}

		if ((pref.getString("defaultkeyboard", "")).equals("1")) {
			defaultketboard.setVisibility(View.VISIBLE);
			blackkeyboard.setVisibility(View.GONE);
			whitekeyboard.setVisibility(View.GONE);
		}

		if ((pref.getString("whiteinblack", "")).equals("1")) {
			defaultketboard.setVisibility(View.GONE);
			blackkeyboard.setVisibility(View.GONE);
			whitekeyboard.setVisibility(View.VISIBLE);
		}

		if ((pref.getString("blackinwhite", "")).equals("1")) {
			defaultketboard.setVisibility(View.GONE);
			blackkeyboard.setVisibility(View.VISIBLE);
			whitekeyboard.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads the puzzle for gameid, builds the per-cell numbering and clue texts, then reloads. It
	 * relies on values holding 169 cells in reading order, because x counts cells and indexes vtag
	 * and htag.
	 */
	public void setDatabaseAdapter(CrossDatabaseAdapter crossdbadap) {
		this.crossdbadap = crossdbadap;
		values = crossdbadap.GetGameWords(gameid);
		int no = 1;
		tags = new ArrayList<Integer>();
		vtag = new ArrayList<String>();
		htag = new ArrayList<String>();
		gamepaly = crossdbadap.GetGamePlay(gameid);
		worddata = crossdbadap.GetGamePlayData(gamepaly.get("id"));

		int i = 0;
		int x = 0;
		for (i = 0; i < 169; i++) {
			htag.add(i, "");
			vtag.add(i, "");
		}
		// Each cell that starts a row or column word takes the next number, in reading order.
		for (HashMap<String, String> hashMap : values) {

			if ((hashMap.get("hFlags").equals("1"))
					|| (hashMap.get("vFlags").equals("1"))) {
				tags.add(no);
				if ((hashMap.get("vFlags").equals("1"))) {

					// Writes "Nd. hint (count)" from this cell to the bottom of its column; a
					// later start in the same column overwrites the cells below it. Example: with
					// starts at 3 and 55, cells 3 to 42 keep the first text and 55 onward the
					// second.
					for (i = x; i < 169; i += 13) {
						vtag.set(i, no + "d. " + hashMap.get("vhint") + " ("
								+ hashMap.get("vcount") + ")");
					}

				}
				if ((hashMap.get("hFlags").equals("1"))) {

					// Writes "Na. hint (count)" from this cell to the end of the grid, not only
					// its row, so each cell keeps the last row start at or before it in reading
					// order.
					for (i = x; i < 169; i++) {
						htag.set(i, no + "a. " + hashMap.get("hhint") + " ("
								+ hashMap.get("hcount") + ")");
					}

				}

				no++;

			} else {
				tags.add(0);
			}
			x += 1;
		}

		// Filled only when empty, so a second call keeps the existing marks.
		if (check.size() == 0) {
			for (i = 0; i < 169; i++) {
				check.add(i, 0);
			}
		}

		reload();

	}

	void SetTextTop(TextView textTop) {
		text = textTop;

	}

	public String getText() {

		return textstr;
	}

	/**
	 * Handles one key from the on-screen keyboard; "DEL" and "SP" are special keys, matched after
	 * upper-casing.
	 */
	public void setinput(String s) {
		key = s.toUpperCase(Locale.getDefault());

		Boolean b;
		// With the delete setting on, DEL clears the selected letter cell and keeps the selection;
		// otherwise it clears the cell and steps back.
		if (deleteBtn == 1) {
			if (key.equals("DEL")) {
				if (pos != -1) {
					if (values.get(pos).get("blank").equals("0")) {
						crossdbadap.UpdateGamePlayData(Integer
								.parseInt(values.get(pos).get("Id")), "");
					}
				}
				reload();
			}
		} else {
			if (pos != -1) {
				if (key.equals("DEL")) {
					if (values.get(pos).get("blank").equals("0")) {

						b = false;
						crossdbadap.UpdateGamePlayData(Integer
								.parseInt(values.get(pos).get("Id")), "");

						// step the selection back to the previous cell of the word
						for (int i = check.size() - 1; i >= 0; i--) {

							// Scanning down from 168, the first 2 becomes 1 and the next lower 1
							// becomes the selection; in a column word that is the cell one row up.
							// At the word's first cell b stays true, and the block after the loop
							// reselects it.
							if (check.get(i) == 2) {
								check.set(i, 1);
								pos = i;
								b = true;
							} else {
								if (b == true) {
									if (check.get(i) == 1) {
										check.set(i, 2);
										b = false;
										pos = i;

										break;
									}
								}
							}
						}
						if (b == true) {
							check.set(pos, 2);
						}
						reload();
					}
				}
			}
		}

		// SP moves the selection to the next marked cell without writing, using the same forward
		// scan as a letter key.
		if (key.equals("SP")) {
			if (pos != -1) {
				if (values.get(pos).get("blank").equals("0")) {

					b = false;
					for (int i = 0; i < check.size(); i++) {

						if (check.get(i) == 2) {
							check.set(i, 1);
							pos = i;
							b = true;
						} else {
							if (b == true) {
								if (check.get(i) == 1) {
									check.set(i, 2);
									b = false;
									pos = i;

									break;
								}
							}
						}
					}
					if (b == true) {
						check.set(pos, 2);
					}
				}
			}
			reload();
		}

		// With jump 0 a letter is written and the selection stays; any other value also advances
		// it.
		if (jump == 0) {
			if (!key.equals("DEL") && !key.equals("SP")) {
				if (pos != -1) {
					if (values.get(pos).get("blank").equals("0")) {

						crossdbadap.UpdateGamePlayData(Integer
								.parseInt(values.get(pos).get("Id")), key);
						// reload refreshes worddata before the completion check below reads it.
						reload();
						Boolean clear = true;
						if (crossdbadap.Getfiiled(gameid).get("totalwords")
								.equals(crossdbadap.Getfiiled(gameid).get(
										"filledwords"))) {
							for (int j = 0; j < values.size(); j++) {
								if (!values.get(j).get("Words")
										.equals(worddata.get(j).get("input"))) {
									if (values.get(j).get("blank").equals("0")) {
										clear = false;
										break;
									}
								}
							}
							// Same open-once rule as in reload, using solved as reload last set
							// it.
							if (clear == true && !solved) {
								Intent i = new Intent(getContext(),
										AlertClass.class);
								getContext().startActivity(i);
							}
						}
					}
				}
				reload();

			}

		} else {

			if (!key.equals("DEL") && !key.equals("SP")) {

				if (pos != -1) {
					if (values.get(pos).get("blank").equals("0")) {

						crossdbadap.UpdateGamePlayData(Integer
								.parseInt(values.get(pos).get("Id")), key);
						reload();

						Boolean clear = true;
						if (crossdbadap.Getfiiled(gameid).get("totalwords")
								.equals(crossdbadap.Getfiiled(gameid).get(
										"filledwords"))) {
							for (int j = 0; j < values.size(); j++) {
								if (!values.get(j).get("Words")
										.equals(worddata.get(j).get("input"))) {
									if (values.get(j).get("blank").equals("0")) {
										clear = false;
									}
								}
							}
							if (clear == true && !solved) {
								Intent i = new Intent(getContext(),
										AlertClass.class);
								getContext().startActivity(i);
							}
						}

						// advance the selection to the next cell of the word
						b = false;
						// Example: with marks at 20, 33 and 46 and the 2 at 33, cell 33 becomes 1
						// and 46 becomes 2, so pos is 46. At 46 no later 1 exists, b stays true,
						// and 46 is marked 2 again.
						for (int i = 0; i < check.size(); i++) {
							if (check.get(i) == 2) {
								check.set(i, 1);
								pos = i;
								b = true;
							} else {
								if (b == true) {
									if (check.get(i) == 1) {
										check.set(i, 2);
										b = false;
										pos = i;

										break;
									}
								}
							}
						}
						if (b == true) {
							check.set(pos, 2);
						}

					}
				}

				reload();

			}
		}

		// With a keyboard shown in landscape, a selected cell whose top lies below scrollparam on
		// screen is scrolled up until its top sits at scrollparam plus one scaled cell height.
		if (((defaultketboard.getVisibility() == View.VISIBLE)
				|| (blackkeyboard.getVisibility() == View.VISIBLE)
				|| (whitekeyboard.getVisibility() == View.VISIBLE))
				&& (pos != -1)) {

			Rect smallrect = rectData.get(pos);

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (((smallrect.top * scaleFactor) - getScrollY()) > scrollparam) {

					scrollBy(
							0,
							(int) ((smallrect.top * scaleFactor)
									- getScrollY() - (scrollparam + (smallrect
										.height() * scaleFactor))));
				}

			}

		}
		scrollinbothdirections();

	}

	/**
	 * Marks every cell of the clue chosen by hint id and direction ("Vertical" or "Horizontal")
	 * and clears the rest, then selects the lowest index, the word's first cell. If nothing
	 * matches, pos becomes 0 without a 2 mark.
	 */
	public void selectCrossword(String wordId, String vorH, boolean showKeyBoard) {

		
		showKeyboard = showKeyBoard;
		ArrayList<Integer> select = new ArrayList<Integer>();
		for (int i = 0; i < values.size(); i++) {

			HashMap<String, String> obj = values.get(i);

			if (vorH.equals("Vertical")) {
				if (obj.get("vHintid").equals(wordId)) {
					check.set(i, 1);
					select.add(i);
				} else {
					check.set(i, 0);
				}

			}
			if (vorH.equals("Horizontal")) {
				if (obj.get("hHintid").equals(wordId)) {
					check.set(i, 1);
					select.add(i);
				} else {
					check.set(i, 0);
				}

			}
		}

		if (select.size() == 0) {
			pos = 0;
		} else if (select.size() > 0) {
			Integer min = Collections.min(select);
			pos = min;

			check.set(pos, 2);
		}

		// setparamsattouch reads rectData.get(pos), so a draw must already have filled rectData.
		setparamsattouch();
		if (showKeyboard)
			scrollthelandscapeview();

		reload();

	}

	/**
	 * In landscape with a keyboard shown, if the cell's on-screen top is below scrollparam, it
	 * scrolls so the top sits at scrollparam plus one cell height; else, if the scaled top is
	 * above scrollparam, it scrolls the cell to the view's top. Example: top 150, scale 1, scrollY
	 * 40, scrollparam 185 gives 110, which is not above 185, so it scrolls 110 to scrollY 150.
	 */
	private void setparamsattouch() {
		if (pos != -1) {

			Rect smallrect = rectData.get(pos);

			if ((defaultketboard.getVisibility() == View.VISIBLE)
					|| (blackkeyboard.getVisibility() == View.VISIBLE)
					|| (whitekeyboard.getVisibility() == View.VISIBLE)) {

				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (((smallrect.top * scaleFactor) - getScrollY()) > scrollparam) {

						scrollBy(
								0,
								(int) ((smallrect.top * scaleFactor)
										- getScrollY() - (scrollparam + (smallrect
											.height() * scaleFactor))));
					} else if ((smallrect.top * scaleFactor) < scrollparam) {

						scrollBy(
								0,
								(int) (((smallrect.top) * scaleFactor)
										- getScrollY()));
					}

				}

			}
		}
	}

	/**
	 * Shows the key pop-up only if the view is pressed at call time. A Handler on the calling
	 * thread clears it after 300 ms and redraws, while reload redraws right away.
	 */
	public void setkeyBoardImg(String s, int left, View v) {

		keyboardview = v;

		if (v.isPressed()) {
			showImage = 1;
		}

		Handler backHandler = new Handler();
		backHandler.postDelayed(new Runnable() {
			public void run() {

				showImage = 0;
				invalidate();
			}
		}, 300);

		reload();

	}

	/**
	 * Stores the game id and the views used for layout and scrolling; it must come before
	 * setDatabaseAdapter for gameid to select the game, and before any landscape touch, which
	 * reads the keyboard layouts.
	 */
	public void setdata(String gameid, RelativeLayout defaultketboard,
			RelativeLayout whitekeyboard, RelativeLayout blackkeyboard,
			ListView listView, String level) {

		this.gameid = gameid;
		this.defaultketboard = defaultketboard;
		this.whitekeyboard = whitekeyboard;
		this.blackkeyboard = blackkeyboard;
		this.listView = listView;

	}

	/**
	 * Drops the bitmap and data references before the superclass finalizer runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		bm = null;
		bm1 = null;
		bm_key = null;
		bm_key1 = null;
		blackkeyboard = null;
		worddata = null;
		super.finalize();
	}

}
