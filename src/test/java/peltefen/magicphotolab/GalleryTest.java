/*
 * Covers the saved-picture grid (MyGallery) and the full-screen viewer (MyImage), using real JPEGs
 * written to the "Magic Photo Effect" folder under public Pictures. Both screens show the paths in
 * AdGate.getInstance().entries and count toward its ad counter. Each test therefore clears the
 * static AdGate.instance first. Picasso fills images asynchronously, so tests poll with awaitLoads
 * before asserting on drawables. The checks cover the path from start screen to grid to viewer,
 * the empty grid and its refresh through MyGallery.handler messages, sharing through chooser
 * intents, and the counter that the viewer's touches and arrow taps advance.
 */
package peltefen.magicphotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The helper writes its three JPEGs here before the start screen runs, and the grid must then
     * hold exactly three cells.
     */
    private final File folder = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Magic Photo Effect");

    @Before
    public void reset() {
        // AdGate is a static singleton that holds the path list and the ad counter; clearing it
        // keeps one test's pictures and counts out of the next.
        AdGate.instance = null;
    }

    /**
     * Builds and resumes the activity, then runs everything already posted to the main looper, so
     * handler messages queued during startup have run before the caller asserts.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picasso decodes on its own threads and hands pictures back to the main looper 200 ms apart. */
    private static void awaitLoads(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds, at most about 2 s of real time. In each round a 10 ms real sleep
        // lets the loader threads progress, then 250 ms of looper time, more than the 200 ms gap,
        // delivers what they handed back. The loop stops early once done holds; callers assert
        // afterwards, so a timeout still fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Opens the viewer as the app does: the start screen, the grid, a tap on the second cell. */
    private MyImage viewerOfSecondOfThree() throws Exception {
        // Files 0.jpg, 1.jpg and 2.jpg are 40, 50 and 60 pixels wide and 30 tall.
        for (int i = 0; i < 3; i++) {
            Photos.jpeg(folder, i + ".jpg", 40 + 10 * i, 30, 0);
        }
        EventScreen start = open(EventScreen.class, null);
        // Drops the permission request made at launch, so the next start seen is the one the extra
        // icon causes.
        shadowOf(start).getNextStartedActivity();
        start.findViewById(R.id.extra_icon).performClick();
        Intent toGallery = shadowOf(start).getNextStartedActivity();
        assertEquals(MyGallery.class.getName(), toGallery.getComponent().getClassName());
        MyGallery gallery = open(MyGallery.class, toGallery);
        ViewGroup grid = gallery.findViewById(R.id.gridView);
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.image);
            awaitLoads(() -> thumbnail.getDrawable() != null);
            assertNotNull(thumbnail.getDrawable());
        }
        // Once every thumbnail has loaded, the third cell's spinner must be gone.
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.progressBar1).getVisibility());
        grid.getChildAt(1).performClick();
        Intent toViewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MyImage.class.getName(), toViewer.getComponent().getClassName());
        // INDEX carries the tapped cell's position, 1 for the second cell, and the viewer must
        // open its pager on that item.
        assertEquals(1, toViewer.getIntExtra("INDEX", -1));
        return open(MyImage.class, toViewer);
    }

    @Test
    public void startScreenOpensGridAndGridOpensViewerThatPages() throws Exception {
        MyImage viewer = viewerOfSecondOfThree();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Every page the pager has created must show its picture, not only the current one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            awaitLoads(() -> page.getDrawable() != null);
            assertNotNull(page.getDrawable());
        }
        // The next and previous arrows each move the pager by exactly one item.
        viewer.findViewById(R.id.next).performClick();
        assertEquals(2, pager.getCurrentItem());
        viewer.findViewById(R.id.previous).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void emptyGridShowsNoDataUntilRefreshedAndKeepsSpinnerOfNonPicture() throws Exception {
        // Opened directly with a fresh AdGate and no paths, the grid is hidden and the no-data
        // view shows.
        MyGallery gallery = open(MyGallery.class, null);
        View grid = gallery.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        folder.mkdirs();
        File notes = new File(folder, "notes.txt");
        try (FileWriter out = new FileWriter(notes)) {
            out.write("not a picture");
        }
        // The text file goes straight into the path list. Messages 1 and 123 are then posted to
        // the grid's static handler and run on idle, after which the grid and the ad bar show.
        // Because the file does not decode, its cell's spinner stays visible.
        AdGate.getInstance().entries.add(notes.getPath());
        MyGallery.handler.sendEmptyMessage(1);
        MyGallery.handler.sendEmptyMessage(123);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, gallery.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.ad_bar).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) grid).getChildAt(0).findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void viewerSharesThePictureOnScreen() throws Exception {
        MyImage viewer = viewerOfSecondOfThree();
        viewer.findViewById(R.id.next).performClick();
        Uri third = Uri.parse("file:///" + AdGate.getInstance().entries.get(2));
        viewer.findViewById(R.id.sharetext).performClick();
        // The started activity is a chooser, and the share intent itself travels in its
        // EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(third, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("http://play.google.com/store/apps/details?id=peltefen.magicphotolab",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // With no com.whatsapp package installed the button only toasts. After one is installed in
        // the shadow package manager, the button attaches the picture to that package as
        // image/jpeg through a chooser.
        viewer.findViewById(R.id.whatsapptext).performClick();
        assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        viewer.findViewById(R.id.whatsapptext).performClick();
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.whatsapp", attach.getPackage());
        assertEquals(third, attach.getData());
        assertEquals("image/jpeg", attach.getType());
    }

    @Test
    public void everyTwentyFirstFinishedTouchOrArrowTapAsksForAnAd() throws Exception {
        MyImage viewer = viewerOfSecondOfThree();
        AdGate gate = AdGate.getInstance();
        View pager = viewer.findViewById(R.id.pager);
        // ACTION_DOWN must leave the counter at 0, while each ACTION_UP adds one, so limit ups
        // bring it to limit.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0, gate.counter);
        for (int i = 0; i < gate.limit; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        assertEquals(gate.limit, gate.counter);
        // This arrow tap is the action after limit is reached; it asks for an ad, and the counter
        // must go back to 0.
        viewer.findViewById(R.id.next).performClick();
        assertEquals(0, gate.counter);
    }
}
