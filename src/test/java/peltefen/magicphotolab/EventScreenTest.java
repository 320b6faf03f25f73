/*
 * Drives EventScreen, the manifest's launcher activity, through Robolectric, building it fresh
 * from the launch intent for every test. Before each launch the static AdGate.instance and
 * EventScreen.sellectedIMG are cleared, because both would otherwise carry a previous test's
 * state. Launching asks for storage permission, and that request intent is saved in storageAsk so
 * tests can answer it through receiveResult. Other tests click the gallery, more and back controls
 * or call onActivityResult directly. They then check the activities the screen starts, the toasts
 * it shows and the bitmap it leaves in sellectedIMG for RepixActivity.
 */
package peltefen.magicphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import it.repix.android.RepixActivity;
import paradva.nikunj.nikads.view.ui.NativeAdListActivity;

/**
 * Photos.SdkGetBitmap stands in for MediaStore.Images.Media.getBitmap so picked files decode to
 * their real pixels and sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Photos.SdkGetBitmap.class)
public class EventScreenTest {
    /**
     * The one permission the tests answer; answer puts its name into the result extras.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private EventScreen screen;
    private Intent storageAsk;

    /**
     * Asserts that the manifest's launch intent names EventScreen before building the activity
     * from it, so the tests start the screen the way the launcher does.
     */
    @Before
    public void launch() {
        AdGate.instance = null;
        EventScreen.sellectedIMG = null;
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EventScreen.class.getName(), start.getComponent().getClassName());
        screen = Robolectric.buildActivity(EventScreen.class, start).setup().get();
        // The first activity started after setup is the permission request; taking it here means
        // every later nextStarted call sees only what the test itself causes.
        storageAsk = nextStarted();
    }

    /**
     * Pops the oldest activity start that the shadow recorded and has not yet returned, or null
     * when there is none.
     */
    private Intent nextStarted() {
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Plays the platform's permission dialog: RESULT_OK, with the permission names and one grant
     * result per name in the extras that Activity reads to call onRequestPermissionsResult.
     */
    private void answer(Intent ask, int result) {
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /**
     * Shapes the data the GET_CONTENT picker returns: an intent whose data is the file's Uri.
     */
    private Intent pick(File photo) {
        return new Intent().setData(Uri.fromFile(photo));
    }

    @Test
    public void startShowsTheScreenAndAsksForStorage() {
        assertTrue(app instanceof Global);
        assertTrue(screen.findViewById(R.id.ad_container) != null);
        AdGate gate = AdGate.getInstance();
        assertFalse(gate.ready);
        // The gate's screen size must be copied from the display metrics at launch.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels, gate.screenWidth);
        assertEquals(screen.getResources().getDisplayMetrics().heightPixels, gate.screenHeight);
        // 92 is the request code the screen passes when asking for storage.
        assertEquals(92, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, storageAsk.getAction());
    }

    @Test
    public void refusedPermissionToastsAndAsksAgain() {
        // With the rationale flag true, a denial counts as a plain refusal: the screen toasts and
        // asks again. With it false, as in the next test, the screen toasts but starts no new
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        answer(storageAsk, PackageManager.PERMISSION_DENIED);
        assertEquals("Enable Permission for Save photo in Gallary", ShadowToast.getTextOfLatestToast());
        Intent askedAgain = nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, askedAgain.getAction());

        // Granting on the second try shows no further toast, so the count stays at one, and starts
        // nothing.
        shadowOf(app).grantPermissions(STORAGE);
        answer(askedAgain, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(nextStarted());
    }

    @Test
    public void neverAskAgainToastsWithoutAskingAgain() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        answer(storageAsk, PackageManager.PERMISSION_DENIED);
        assertEquals("Enable Permission for Save photo in Gallary", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        // Storage must read as mounted for the gallery button to start the picker; the next test
        // shows that unmounted storage starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.gallery_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // 200 is the request code that onActivityResult later treats as a gallery pick.
        assertEquals(200, asked.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals("image/*", asked.intent.getType());

        // The picked 300x200 file must arrive at the same size in the static sellectedIMG that
        // RepixActivity shows.
        screen.onActivityResult(200, Activity.RESULT_OK, pick(Photos.jpeg(app.getCacheDir(), "a.jpg", 300, 200, 0)));
        assertEquals(300, EventScreen.sellectedIMG.getWidth());
        assertEquals(200, EventScreen.sellectedIMG.getHeight());
        assertEquals(RepixActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noPickerWithoutStorageAndNoEditorWithoutAPicture() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        screen.findViewById(R.id.gallery_btn).performClick();
        assertNull(nextStarted());

        // A cancelled pick with no data and a pick of a file that does not exist must both leave
        // sellectedIMG null and start no editor.
        screen.onActivityResult(200, Activity.RESULT_CANCELED, null);
        screen.onActivityResult(200, Activity.RESULT_OK, pick(new File(app.getCacheDir(), "missing.jpg")));
        assertNull(nextStarted());
        assertNull(EventScreen.sellectedIMG);
    }

    @Test
    public void editorGetsThePickAndItsRotation() throws Exception {
        // EXIF orientation 6 is the standard tag value for a picture that needs turning 90 degrees
        // clockwise; the editor must receive it as 90.
        File photo = Photos.jpeg(app.getCacheDir(), "turned.jpg", 60, 40, 6);
        screen.onActivityResult(200, Activity.RESULT_OK, pick(photo));
        // Discards the editor start caused by the pick itself, so the next start seen is the one
        // caused by request code 100.
        nextStarted();
        // A result for request code 100, with no data, starts the editor again with the rotation
        // and Uri of the last pick.
        screen.onActivityResult(100, Activity.RESULT_OK, null);
        Intent editor = nextStarted();
        assertEquals(RepixActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(90, editor.getIntExtra("orientation", -1));
        assertEquals(Uri.fromFile(photo).toString(), editor.getStringExtra("imageUri"));
    }

    @Test
    public void moreOpensTheAdList() {
        screen.findViewById(R.id.more_icon).performClick();
        assertEquals(NativeAdListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // The first back press only toasts; after 2.1 s of looper time the window has passed, so
        // the next press toasts again instead of leaving, and only a third press right after it
        // finishes.
        screen.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
