/*
 * Stand-in for the ad library's "more apps" list (paradva.nikunj.nikads), which can't be had
 * here: a plain, empty screen.
 */
package paradva.nikunj.nikads.view.ui;

import android.app.Activity;

public class NativeAdListActivity extends Activity {
}
