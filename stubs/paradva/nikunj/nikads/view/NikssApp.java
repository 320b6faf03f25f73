/*
 * Stand-in for the ad library's Application (paradva.nikunj.nikads), which can't be had here.
 * It sets up no ad network; Global extends it and runs its onCreate.
 */
package paradva.nikunj.nikads.view;

import android.app.Application;

public class NikssApp extends Application {
}
