/*
 * Stand-in for the ad library's interstitial listener (paradva.nikunj.nikads), which can't be
 * had here: the three answers an interstitial gives.
 */
package paradva.nikunj.nikads.view.i;

public interface InterstialListner {
    void onAdCloseClick();

    void onAdFailedClick();

    void onAdInstallClick();
}
