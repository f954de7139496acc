/*
 * Covers pinch zoom and dragging on the board view, the board keeping its marks when recreated,
 * the keys of every board layout, and which layout each screen configuration picks. The zoom is
 * read from MyView's static scaleFactor, and gestures are built as raw MotionEvents dispatched to
 * the view.
 */
package ace.cross.cryvol1;

import static ace.cross.cryvol1.TestApp.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class BoardViewTest {

	/**
	 * Read by reflection from MyView's static field.
	 */
	private static float scale() {
		return ReflectionHelpers.getStaticField(MyView.class, "scaleFactor");
	}

	/**
	 * Builds a two-finger gesture centred at x = 160, y = 90. The first finger goes down, then the
	 * second, followed by two moves and the second finger lifting, while the spread goes from
	 * fromSpan through the midpoint to toSpan. For example, 200 to 300 puts the fingers at 60/260,
	 * then 35/285, then 10/310.
	 */
	private static void pinch(View view, float fromSpan, float toSpan) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		// The pointer index 1 is shifted into the action bits, so POINTER_DOWN and POINTER_UP
		// refer to the second finger.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) };
		float[] spans = { fromSpan, fromSpan, (fromSpan + toSpan) / 2, toSpan, toSpan };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			at[0].x = 160 - spans[i] / 2;
			at[1].x = 160 + spans[i] / 2;
			at[0].y = at[1].y = 90;
			// The pointer count is 1 for the first DOWN and 2 after it, and events are 10 ms
			// apart.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], i == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	@Test
	public void pinchZoomsBetweenOneAndFourTimesAndDragPansOnlyWhileZoomed() {
		downloadLevel("1");
		MyView board = openGrid("101", "1").myView;
		// A drag at scale 1 is expected not to scroll.
		touch(board, MotionEvent.ACTION_DOWN, 200, 100);
		touch(board, MotionEvent.ACTION_MOVE, 100, 50);
		assertEquals(0, board.getScrollX());

		pinch(board, 200, 300);
		assertTrue(scale() > 1.1f);
		draw(board);
		touch(board, MotionEvent.ACTION_DOWN, 200, 100);
		touch(board, MotionEvent.ACTION_MOVE, 190, 95);
		assertTrue(board.getScrollX() > 0);

		// Each pinch from 180 to 600 spreads the fingers about 3.3 times, so three pinches
		// overshoot 4 and the scale is expected to clamp at exactly 4. Two pinches back down would
		// go below 1, so it is expected to clamp at exactly 1.
		pinch(board, 180, 600);
		pinch(board, 180, 600);
		pinch(board, 180, 600);
		assertEquals(4f, scale(), 0f);
		pinch(board, 600, 180);
		pinch(board, 600, 180);
		assertEquals(1f, scale(), 0f);
	}

	@Test
	public void theBoardKeepsItsMarksWhenRecreated() {
		downloadLevel("1");
		prefs().edit().putString("gridFlag", "1").commit();
		// gridFlag "1" skips the start-up popup, so the board can be tapped straight away.
		ActivityController<Grid> controller = Robolectric.buildActivity(Grid.class,
				intent(Grid.class, "GameId", "101", "Level", "1")).setup();
		draw(controller.get().myView);
		tap(controller.get().myView, 6);
		// Copied first, since recreate builds a new view whose check list is compared with these
		// marks.
		ArrayList<Integer> marks = new ArrayList<Integer>(controller.get().myView.check);
		controller.recreate();
		assertEquals(marks, controller.get().myView.check);
		assertEquals(6, controller.get().myView.pos);
	}

	@Test
	public void everyBoardLayoutHoldsTheBoardAndAllEightyFourKeys() {
		int[] layouts = { R.layout.grid, R.layout.grid_big, R.layout.grid_k8, R.layout.grid_k8_land, R.layout.grid_k7,
				R.layout.grid_k7_land, R.layout.grid_600x1024, R.layout.node_grid, R.layout.kindle_grid,
				R.layout.kindle_grid_land };
		for (int layout : layouts) {
			View root = LayoutInflater.from(app()).inflate(layout, null);
			assertTrue(root.findViewById(R.id.myview) instanceof MyView);
			// Each layout must have 84 ImageButton keys, each with a tag. The tags are collected
			// depth-first.
			assertEquals(84, keys(root, new ArrayList<String>()).size());
		}
	}

	private static ArrayList<String> keys(View view, ArrayList<String> tags) {
		if (view instanceof ImageButton) {
			assertNotNull(view.getTag());
			tags.add((String) view.getTag());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				keys(((ViewGroup) view).getChildAt(i), tags);
			}
		}
		return tags;
	}

	@Test
	public void theLayoutIsChosenByScreenSizeAndDensity() {
		// Pairs of Robolectric qualifiers with the line Grid is expected to print for each. The
		// line is matched whole between newlines, so "k7" cannot match inside "k7_land".
		String[][] screens = { { "w320dp-h470dp-mdpi", "6" }, { "w600dp-h1024dp-mdpi", "2" },
				{ "w400dp-h640dp-xhdpi", "3" }, { "w600dp-h960dp-xhdpi", "k7" }, { "w960dp-h600dp-xhdpi", "k7_land" },
				{ "w800dp-h1280dp-xhdpi", "k8" }, { "w1280dp-h800dp-xhdpi", "k8_land" }, { "w400dp-h640dp-tvdpi", "1" } };
		PrintStream out = System.out;
		for (String[] screen : screens) {
			RuntimeEnvironment.setQualifiers(screen[0]);
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			// Standard output is captured only around create, and the finally block restores it
			// even if create throws.
			System.setOut(new PrintStream(printed, true));
			try {
				Robolectric.buildActivity(Grid.class, new Intent(app(), Grid.class)).create();
			} finally {
				System.setOut(out);
			}
			assertTrue(screen[0], printed.toString().contains("\n" + screen[1] + "\n"));
		}
	}
}
