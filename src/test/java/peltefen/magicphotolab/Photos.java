/*
 * Supplies test pictures and one Robolectric shadow. jpeg creates the folder and writes a solid
 * red JPEG of the given size, and it can stamp an EXIF orientation so rotation handling can be
 * tested. SdkGetBitmap, installed through @Config shadows, makes MediaStore.Images.Media.getBitmap
 * decode the Uri's stream with BitmapFactory, so picked files give bitmaps of their real size.
 */
package peltefen.magicphotolab;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Test pictures, and the SDK's own getBitmap in place of Robolectric's blank one. */
final class Photos {

    /**
     * Returns the written file; a name that already exists in dir is overwritten.
     */
    static File jpeg(File dir, String name, int width, int height, int exifOrientation) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // 0 writes no tag at all. Any other value is written as EXIF text after the JPEG exists,
        // because ExifInterface edits a file that is already on disk.
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return file;
    }

    @Implements(MediaStore.Images.Media.class)
    public static class SdkGetBitmap {
        /**
         * Replaces the static method while the shadow is installed. A file that is not a picture
         * decodes to null, and a missing file throws from openInputStream. The stream is closed
         * either way.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
