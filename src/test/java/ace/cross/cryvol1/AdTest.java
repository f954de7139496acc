/*
 * Checks two ad paths. The first is that AdAudioTask passes its result code to the controller it
 * was given. The second is that leaving the board with Back makes only the next Play screen load
 * an interstitial.
 */
package ace.cross.cryvol1;

import static ace.cross.cryvol1.TestApp.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.adsdk.AdAudioTask;
import com.adsdk.AdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppRunner.class)
public class AdTest {

	/**
	 * Runs the task on address and waits until the callback replaces the -1 starting value, so
	 * this returns only once a code other than -1 arrives.
	 */
	private static int audioAd(String address) {
		final int[] result = { -1 };
		new AdAudioTask(new AdController() {
			@Override
			public void audioAdRetrieved(int resultCode) {
				result[0] = resultCode;
			}
		}, app()).execute(address);
		await(() -> result[0] != -1);
		return result[0];
	}

	@Test
	public void theAudioAdTaskReportsItsResultCodeToItsController() {
		assertEquals(2, audioAd("not an address"));
		assertEquals(3, audioAd("http://api.example/audioads.mp3"));
	}

	@Test
	public void leavingTheBoardLoadsTheInterstitialOnceOnTheNextScreen() {
		downloadLevel("1");
		Grid grid = openGrid("101", "1");
		grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(grid.isFinishing());
		assertTrue(Constants.ISDISPLAYLEADBOLT);
		Play play = start(Play.class, "level", "1");
		// Play clears the flag when it resumes, so the Home screen started after it gets no
		// interstitial.
		assertFalse(Constants.ISDISPLAYLEADBOLT);
		assertNotNull(ReflectionHelpers.getField(play, "interstitial"));
		assertNull(ReflectionHelpers.getField(start(Home.class), "interstitial"));
	}
}
