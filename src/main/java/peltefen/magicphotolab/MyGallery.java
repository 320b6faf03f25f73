/*
 * Lists every entry of the "Magic Photo Effect" folder under external storage into the shared
 * AdGate entries list. It shows them as a grid of square thumbnails and opens MyImage at the
 * tapped index. The grid and the empty-state text are toggled both by loadImages and by the static
 * handler's callback, which on message 1 rebuilds or refreshes the adapter from the same list, so
 * any code that edits entries can post that message to redraw. All sizes scale from the screen
 * dimensions against a 720 by 1280 reference. Finished touches on the grid feed a shared counter
 * that requests an ad once it passes a limit, and entering or leaving the screen also requests
 * one.
 */
package peltefen.magicphotolab;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Sizes and data come from the AdGate singleton fetched at field initialization. Its screenWidth
 * and screenHeight must already be set when this activity is created, or every derived size below
 * is zero.
 */
public class MyGallery extends Activity implements View.OnClickListener {
    ImageView backButton;
    FrameLayout topFrame;
    GridView gridView;
    GalleryAdapter adapter;
    TextView titleText;
    TextView noDataText;
    AdGate appState = AdGate.getInstance();
    FrameLayout adBar;
    /**
     * Static so code outside the activity can post messages 123 and 1 to it. It is replaced on
     * each onCreate, so it points at the most recently created gallery.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_grid);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        topFrame = (FrameLayout) findViewById(R.id.top_frame);
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.top_text);
        noDataText = (TextView) findViewById(R.id.no_data);
        adBar = (FrameLayout) findViewById(R.id.ad_bar);
        gridView = (GridView) findViewById(R.id.gridView);
        // Example for a 1080 by 1920 screen: the top bar is 1920*100/1280 = 150 px tall, the back
        // button is 120 px square with a 15 px left margin, and the title text is 1080*45/720 = 67
        // px. Integer division truncates each result.
        topFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, appState.screenHeight * 100 / 1280));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(appState.screenHeight * 80 / 1280, appState.screenHeight * 80 / 1280, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        params.leftMargin = appState.screenHeight * 10 / 1280;
        backButton.setLayoutParams(params);
        gridView.setVerticalSpacing(appState.screenHeight*20/1280);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 45 / 720);
        noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.screenWidth * 45 / 720);
        backButton.setOnClickListener(this);
        // Each finished touch on the grid counts toward the ad limit; see incrementAdCounter.
        gridView.setOnTouchListener(new GalleryTouchListener(this));
        // Stays hidden until a message with what 123 reaches the handler.
        adBar.setVisibility(View.GONE);
        handler = new Handler(new GalleryHandlerCallback(this));
        loadImages();
        // The second argument is true here and on both exits, and false only when the touch
        // counter passes its limit.
        appState.tryShowAd(getApplicationContext(), true);
    }

    private void loadImages() {
        // Clearing first keeps repeated loads from duplicating paths. The list is shared, so
        // MyImage indexes into whatever this load leaves behind.
        appState.entries.clear();
        // The public Pictures directory call does not exist below API level 8, so the storage root
        // is used there instead.
        File file = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? Environment.getExternalStorageDirectory() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        file = new File(file, "Magic Photo Effect");
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, and both null and empty leave entries empty,
            // which selects the no-data text below. Every entry is added unfiltered, subfolders
            // included, in the unsorted order listFiles gives.
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length > 0) {
                int i = 0;
                while (i < fileList.length) {
                    appState.entries.add(fileList[i].getAbsolutePath());
                    i++;
                }
            }
        }
        // A new adapter is built on each load, while the handler's refresh path reuses an existing
        // one.
        if (appState.entries.size() > 0) {
            adapter = new GalleryAdapter(this);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The counter is compared strictly, so with limit 5 it runs from 1 to 6, and the sixth touch
     * resets it to 0 and requests an ad: one request per limit + 1 touches. The counter lives in
     * AdGate, so touches in MyImage add to the same count.
     */
    static void incrementAdCounter(MyGallery myGallery) {
        myGallery.appState.counter++;
        if (myGallery.appState.counter > myGallery.appState.limit) {
            myGallery.appState.counter = 0;
            myGallery.appState.tryShowAd(myGallery.getApplicationContext(), false);
        }
    }

    public void onClick(View v) {
        if (v == backButton) {
            // The ad is requested before finish, through the application context, which outlives
            // this activity.
            appState.tryShowAd(getApplicationContext(), true);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the ad request then goes through the application
        // context, so it is not tied to the closing screen.
        super.onBackPressed();
        appState.tryShowAd(getApplicationContext(), true);
    }
    /**
     * Serves the shared entries list to the grid. getItem and getItemId both return the position
     * itself, so getView reads the path straight from the list by index.
     */
    private class GalleryAdapter extends BaseAdapter {
        final MyGallery gallery;

        private GalleryAdapter(MyGallery myGallery) {
            this.gallery = myGallery;
        }

        public final int getCount() {
            return this.gallery.appState.entries.size();
        }

        public final Object getItem(int i) {
            return i;
        }

        public final long getItemId(int i) {
            return i;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a freshly inflated cell is sized and styled here. Recycled cells keep their
            // layout and holder, and only the image and the click target are rebound below.
            if (convertView == null) {
                convertView = gallery.getLayoutInflater().inflate(R.layout.image_list_item, parent, false);
                holder = new ViewHolder(this);
                holder.frame = (FrameLayout) convertView.findViewById(R.id.main_frame);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                // Gives two cells per row with room for spacing. On a 1080 by 1920 screen each
                // square is (int)(1080/2.2) = 490 px, the image is inset 1920*4/1280 = 6 px per
                // side, and the spinner is 1080/12 = 90 px.
                final int size = (int)((gallery.appState.screenWidth)/2.2) ;
                holder.frame.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
                layoutParams.topMargin = gallery.appState.screenHeight * 4 / 1280;
                layoutParams.bottomMargin = gallery.appState.screenHeight * 4 / 1280;
                layoutParams.leftMargin = gallery.appState.screenHeight * 4 / 1280;
                layoutParams.rightMargin = gallery.appState.screenHeight * 4 / 1280;
                holder.image.setLayoutParams(layoutParams);
                final int spinnerSize = this.gallery.appState.screenWidth / 12;
                holder.progressBar.setLayoutParams(new FrameLayout.LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.frame.setBackgroundColor(gallery.getResources().getColor(R.color.accent_white));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // fit() waits until the ImageView is measured and scales the image to its size. The
            // callback hides the spinner on success and shows it when loading fails.
            Picasso.with(this.gallery.getApplicationContext()).load(new File(this.gallery.appState.entries.get(position))).fit().centerCrop()
                    .into(holder.image, new Callback() {
                @Override
                public final void onError() {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });

            // A new listener is set on every bind, so a recycled cell opens the position it now
            // shows rather than an earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(final View view) {
                    final Intent intent = new Intent(gallery, MyImage.class);
                    // MyImage reads this INDEX extra as its starting page in the same entries
                    // list.
                    intent.putExtra("INDEX", position);
                    GalleryAdapter.this.gallery.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the cell's views in the convertView tag so reuse skips the findViewById lookups.
         */
        class ViewHolder {
            final GalleryAdapter adapter;
            FrameLayout frame;
            ImageView image;
            ProgressBar progressBar;

            ViewHolder(final GalleryAdapter owner) {
                this.adapter = owner;
            }
        }
    }

    /**
     * Runs on the thread whose looper the handler was created on, which is the main thread since
     * that happens in onCreate, so it can change views directly.
     */
    class GalleryHandlerCallback implements Handler.Callback {
        final MyGallery gallery;

        GalleryHandlerCallback(MyGallery myGallery) {
            super();
            this.gallery = myGallery;
        }

        // 123 shows the ad bar, 1 refreshes the grid
        public final boolean handleMessage(Message msg) {
            if (msg.what == 123) {
                this.gallery.adBar.setVisibility(View.VISIBLE);
            }
            if (msg.what == 1) {
                if (this.gallery.appState.entries.size() > 0) {
                    // Builds the adapter lazily when the first load found nothing. Otherwise it
                    // only notifies the adapter, so the grid rereads the count and rebinds its
                    // cells.
                    if (this.gallery.adapter == null) {
                        this.gallery.adapter = new GalleryAdapter(this.gallery);
                        this.gallery.gridView.setAdapter(this.gallery.adapter);
                    } else {
                        this.gallery.adapter.notifyDataSetChanged();
                    }
                    this.gallery.gridView.setVisibility(View.VISIBLE);
                    this.gallery.noDataText.setVisibility(View.GONE);
                } else {
                    this.gallery.gridView.setVisibility(View.GONE);
                    this.gallery.noDataText.setVisibility(View.VISIBLE);
                }
            }
            // Returning false lets the Handler run its own handleMessage as well, which does
            // nothing for a plain Handler.
            return false;
        }
    }

    class GalleryTouchListener implements View.OnTouchListener {
        final MyGallery gallery;

        GalleryTouchListener(MyGallery myGallery) {
            super();
            this.gallery = myGallery;
        }

        public final boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP counts, so the counter moves once per finished gesture.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                MyGallery.incrementAdCounter(this.gallery);
            }
            // Returning false leaves the event unconsumed, so the grid still scrolls and still
            // dispatches item clicks.
            return false;
        }

    }
}
