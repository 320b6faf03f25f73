/*
 * Holds one Bitmap in a public static field shared across the process.
 */
package peltefen.magicphotolab;

import android.graphics.Bitmap;

public class Public_Variable_Vivek {
    public static Bitmap sellectedIMG;
}
