package ace.cross.cryvol1;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import puzzleservice.PuzzleService;

/**
 * Runs the app on Robolectric with the puzzle service replacement started, taking org.apache.http
 * from httpclient rather than from the few stray classes that android-all holds.
 */
public class AppRunner extends RobolectricTestRunner {
	static {
		try {
			PuzzleService.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}
}
