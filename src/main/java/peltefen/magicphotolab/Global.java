/*
 * Application subclass that initialises DBFlow with the generated database holder at startup. It
 * also holds in-memory state reachable through the Application object: a working bitmap, a share
 * bitmap, a file and a path string, a URI, and numeric values for color, position, brightness,
 * opacity and contrast. The values last only as long as the process. Access is through plain
 * getters and setters without synchronisation or range checks.
 */
package peltefen.magicphotolab;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.nikadsGeneratedDatabaseHolder;

import java.io.File;

import paradva.nikunj.nikads.view.NikssApp;

public class Global extends NikssApp {
    Uri myUri;
    private File file;
    private String filepath;
    /**
     * Defaults: brightness and contrast start at 50, opacity at 100, color at yellow and position
     * at 0; the setters store any value unchanged.
     */
    private float brightness = 50;
    private int position = 0;
    private int color = Color.YELLOW;
    private Bitmap bitmap;

    private float opacity = 100;
    private float contrast = 50;
    private Bitmap shareBitmap ;


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after NikssApp.onCreate; DBFlow must be initialised before any of its database
        // classes are used.
        FlowManager.init(new FlowConfig.Builder(this).addDatabaseHolder(nikadsGeneratedDatabaseHolder.class).build());

    }


    public Bitmap getBitmapshare() {
        Log.e("bitmap", shareBitmap + ":");
        return shareBitmap;
    }

    public void setBitmapshare(Bitmap bitmap) {
        Log.e("bitmapp", bitmap + ":");
        this.shareBitmap = bitmap;
    }
    public File getFileName() {
        // The log line prints shareBitmap, while the returned value is the file field.
        Log.e("bitmap", shareBitmap + ":");
        return file;
    }
    public void setFileName(File file) {
        // The log line prints the working bitmap, while the value stored is the file.
        Log.e("bitmapp", this.bitmap + ":");
        this.file = file;
    }



    public Uri getMyUri() {
        return myUri;
    }
    public void setMyUri(Uri myUri) {
        this.myUri = myUri;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }



    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Shares the single bitmap field with getBitmap and setBitmap, so setting the background
     * replaces the working bitmap and the reverse.
     */
    public Bitmap getBitmap_background() {
        return bitmap;
    }

    public void setBitmap_background(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getfile_path() {
        return filepath;
    }

    public void setfile_path(String filepath) {
        this.filepath = filepath;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getcontrast() {
        return contrast;
    }

    public void setcontrast(float contrast) {
        this.contrast = contrast;
    }
}
