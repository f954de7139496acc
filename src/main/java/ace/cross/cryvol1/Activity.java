package ace.cross.cryvol1;

/** Base of the app's screens that extend Activity within this package. */
public class Activity extends android.app.Activity {
}
