/*
 * Stand-in for the ad library's interstitial (paradva.nikunj.nikads), which can't be had here.
 * There is no ad network, so every showing fails at once and the listener hears onAdFailedClick.
 */
package paradva.nikunj.nikads.view.handling;

import android.app.Activity;

import paradva.nikunj.nikads.view.i.InterstialListner;

public class Base_am_interstial_new {

    public Base_am_interstial_new(Activity activity) {
    }

    public void ShowInterstial(InterstialListner listener) {
        listener.onAdFailedClick();
    }
}
