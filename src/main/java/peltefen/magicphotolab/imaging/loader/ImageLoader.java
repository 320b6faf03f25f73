package peltefen.magicphotolab.imaging.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import peltefen.magicphotolab.BitmapDecoder;

/**
 * Puts picture files on ImageViews. One loader serves the whole app; each load makes a request
 * that decodes its file when it is handed a view.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    public static ImageLoader get(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public Request load(File file) {
        return new Request(file);
    }

    public static final class Request {
        private final File file;
        private boolean fit;
        private boolean centerCrop;

        Request(File file) {
            this.file = file;
        }

        /**
         * Decodes the file scaled down within BitmapDecoder's bound instead of at full size.
         */
        public Request fit() {
            fit = true;
            return this;
        }

        public Request centerCrop() {
            centerCrop = true;
            return this;
        }

        /**
         * Decodes the file and shows it on the view, then calls onSuccess; a file that can't be
         * read or decoded leaves the view as it is and calls onError. The callback may be null.
         */
        public void into(ImageView view, LoadCallback callback) {
            Bitmap bitmap;
            try {
                bitmap = fit ? BitmapDecoder.loadScaledBitmap(file.getPath(), 0)
                        : BitmapFactory.decodeFile(file.getPath());
            } catch (IOException e) {
                bitmap = null;
            }
            if (bitmap == null) {
                if (callback != null) {
                    callback.onError();
                }
                return;
            }
            if (centerCrop) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            view.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
