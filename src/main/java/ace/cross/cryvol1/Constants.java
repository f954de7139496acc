package ace.cross.cryvol1;

public class Constants {
	/**
	 * Set by Grid when it is left with Back; Home and Play load their interstitial on the next
	 * resume that finds it set.
	 */
	public static boolean ISDISPLAYLEADBOLT = false;
}
