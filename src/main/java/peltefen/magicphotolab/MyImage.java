/*
 * Shows the shared AdGate entries list as full-screen pages, starting at the INDEX extra sent by
 * the gallery. Arrow buttons turn the pages, and two text buttons either share the shown file or
 * hand it to one messaging package's attach flow. Each click first copies the pager's current page
 * into currentIndex, so every action targets the image on screen. Arrow presses and finished
 * touches on the pager feed the same shared counter the gallery uses. An ad is requested on entry,
 * on leaving, and each time that counter passes its limit.
 */
package peltefen.magicphotolab;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import com.squareup.picasso.Picasso;

public class MyImage extends Activity implements View.OnClickListener {
    ViewPager pager;
    ImageView nextButton;
    ImageView previousButton;
    ImageView backButton;
    TextView shareText;
    TextView whatsappText;
    TextView titleText;
    FrameLayout topFrame;
    LinearLayout bottomLinear;
    AdGate appState = AdGate.getInstance();
    ImageView divider;
    FrameLayout adBar;
    int currentIndex = 0;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        topFrame = (FrameLayout) findViewById(R.id.top_frame);
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.top_text);
        pager = (ViewPager) findViewById(R.id.pager);
        previousButton = (ImageView) findViewById(R.id.previous);
        nextButton = (ImageView) findViewById(R.id.next);
        adBar = (FrameLayout) findViewById(R.id.ad_bar);
        bottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
        shareText = (TextView) findViewById(R.id.sharetext);
        whatsappText = (TextView) findViewById(R.id.whatsapptext);
        divider = (ImageView) findViewById(R.id.hori1);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 40 / 720);
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 35 / 720);
        whatsappText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 35 / 720);
        topFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, appState.screenHeight * 100 / 1280));
        bottomLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, appState.screenHeight * 100 / 1280));
        // Arrows are 120/1280 of the screen height tall and 80/120 of that wide, so a 1920 px tall
        // screen gives 180 by 120 px.
        int arrowHeight = appState.screenHeight * 120 / 1280;
        int arrowWidth = arrowHeight * 80 / 120;
        previousButton.setLayoutParams(new FrameLayout.LayoutParams(arrowWidth, arrowHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        nextButton.setLayoutParams(new FrameLayout.LayoutParams(arrowWidth, arrowHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        // The divider is 3/1280 of the screen height wide, which is 4 px at 1920 px, and fills the
        // bar's height.
        divider.setLayoutParams(new LinearLayout.LayoutParams(appState.screenHeight * 3 / 1280, LinearLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(appState.screenHeight * 80 / 1280, appState.screenHeight * 80 / 1280, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        params.leftMargin = appState.screenHeight * 10 / 1280;
        backButton.setLayoutParams(params);
        backButton.setOnClickListener(this);
        shareText.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        whatsappText.setOnClickListener(this);
        // Requires the launching intent to carry an extras bundle, because getExtras returns null
        // without one. getInt gives 0 when the bundle lacks the key.
        currentIndex = getIntent().getExtras().getInt("INDEX");
        // The adapter is set before setCurrentItem because the pager can only move to a page its
        // adapter reports.
        pager.setAdapter(new ImagePagerAdapter(this));
        pager.setCurrentItem(currentIndex);
        adBar.setVisibility(View.GONE);
        handler = new Handler(new ImageHandlerCallback(this));
        appState.tryShowAd(getApplicationContext(), true);
        pager.setOnTouchListener(new ImageTouchListener(this));
    }

    public void onClick(View v) {
        // Synced on every click, so share and attach use the page on screen even after the user
        // has swiped.
        currentIndex = pager.getCurrentItem();
        if (v == shareText) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/text");
            // The text extra carries a store link built from this app's package name, sent
            // alongside the image stream.
            String shareLink = "http://play.google.com/store/apps/details?id=" + getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareLink);
            // Attaches the file at currentIndex, the page on screen.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + appState.entries.get(currentIndex)));
            startActivity(Intent.createChooser(intent, "Share Image by..."));
        } else if (v == previousButton) {
            incrementAdCounter();
            // ViewPager clamps the target to the range 0 to count-1, so at either end the page
            // stays put, while the counter still advances.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else if (v == nextButton) {
            incrementAdCounter();
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (v == backButton) {
            appState.tryShowAd(getApplicationContext(), true);
            finish();
        } else if (v == whatsappText) {
            if (isWhatsAppInstalled()) {
                try {
                    final String path = appState.entries.get(currentIndex);
                    // With no dot, lastIndexOf gives -1 and the whole path becomes the extension.
                    final String extension = path.substring(path.lastIndexOf('.') + 1);
                    // Example: ".../img_3.jpg" gives the extension "jpg" and the type
                    // "image/jpeg". An extension MimeTypeMap does not know gives a null type.
                    final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(Uri.parse("file:///" + path), mimeType);
                    attachIntent.putExtra("mimeType", mimeType);
                    // Restricts the intent to the package looked up by the check just above.
                    attachIntent.setPackage("com.whatsapp");
                    // Lets the receiving app read the file URI.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(attachIntent, "Set As"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same rule as the gallery's counter: once counter is strictly above limit it resets
     * to 0 and requests an ad, so with limit 5 every sixth counted event triggers one. Both
     * screens share AdGate's counter, so the count carries across them.
     */
    private void incrementAdCounter() {
        appState.counter++;
        if (appState.counter > appState.limit) {
            appState.counter = 0;
            appState.tryShowAd(getApplicationContext(), false);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the ad request then uses the application context,
        // which outlives it.
        super.onBackPressed();
        appState.tryShowAd(getApplicationContext(), true);
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false.
     * The returned info is discarded, so only whether the call throws matters.
     */
    private boolean isWhatsAppInstalled() {
        try {
            getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates a fresh ImageView for each page instead of recycling. The view itself is the page
     * key, which is why isViewFromObject compares identity and destroyItem removes the object as a
     * View.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        final MyImage activity;

        private ImagePagerAdapter(MyImage myImage) {
            this.activity = myImage;
        }

        public final int getCount() {
            return this.activity.appState.entries.size();
        }

        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // One ImageView a page, showing the whole picture.
        public final Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(this.activity);
            // fit() defers loading until the new view is laid out in the container. No callback is
            // passed, so a failed load shows nothing.
            Picasso.with(this.activity.getApplicationContext()).load(new File(this.activity.appState.entries.get(position))).fit()
                    .into(image, null);
            container.addView(image);
            return image;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Only message 123 is handled. Other codes fall through to return false and reach the
     * Handler's own handleMessage, which does nothing here.
     */
    class ImageHandlerCallback implements Handler.Callback {
        final MyImage activity;

        ImageHandlerCallback(MyImage myImage) {
            super();
            this.activity = myImage;
        }

        // 123 shows the ad bar
        public final boolean handleMessage(Message msg) {
            if (msg.what == 123) {
                this.activity.adBar.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    class ImageTouchListener implements View.OnTouchListener {
        final MyImage activity;

        ImageTouchListener(MyImage myImage) {
            super();
            this.activity = myImage;
        }

        public final boolean onTouch(final View view, final MotionEvent event) {
            // Counts only ACTION_UP, which is one event per finished gesture on the pager.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.activity.incrementAdCounter();
            }
            // Returning false keeps the event unconsumed, so the pager still swipes.
            return false;
        }
    }
}
