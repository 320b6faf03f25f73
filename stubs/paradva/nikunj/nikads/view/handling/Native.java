/*
 * Stand-in for the ad library's native ads (paradva.nikunj.nikads), which can't be had here.
 * There is no ad to show, so the container is left empty.
 */
package paradva.nikunj.nikads.view.handling;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Native {

    public static void Admob_mix_300(Activity activity, RelativeLayout container) {
    }
}
