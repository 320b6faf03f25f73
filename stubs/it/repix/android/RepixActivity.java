/*
 * Stand-in for the photo editor engine (it.repix.android), which is not rebuilt here: a plain
 * screen that shows the picture the start screen picked.
 */
package it.repix.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import peltefen.magicphotolab.EventScreen;

public class RepixActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageBitmap(EventScreen.sellectedIMG);
        setContentView(image);
    }
}
