/*
 * Screen that lets the user pick a photo with the system picker and then opens the editor
 * activity, with an interstitial ad in between. onCreate sets up the layout, a native ad, the
 * shared AdGate cooldown and screen size, and the button listeners; onClick routes to the picker,
 * an ad list or MyGallery. A picker result decodes the image into a static field before the editor
 * starts. The save request code instead resolves a file path from the stored URI, reads the EXIF
 * rotation and passes the URI and rotation to the editor. Storage permission is requested at
 * creation.
 */
package peltefen.magicphotolab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.repix.android.RepixActivity;

import java.io.File;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import paradva.nikunj.nikads.view.handling.Base_am_interstial_new;
import paradva.nikunj.nikads.view.handling.Native;
import paradva.nikunj.nikads.view.i.InterstialListner;
import paradva.nikunj.nikads.view.ui.NativeAdListActivity;

import peltefen.magicphotolab.config.AppConfig;

public class EventScreen extends Activity implements View.OnClickListener {

    LinearLayout galleryButton;
    ImageView galleryIcon;
    ImageView more_icon, hori1Icon, extraIcon;
    Intent intent;
    /**
     * Static; holds the full-size bitmap decoded in onActivityResult just before the editor is
     * started, and nothing here clears it.
     */
    public static Bitmap sellectedIMG;
    Animation fadeAnimation;
    TextView titleText;
    /**
     * Pieces of a storage document id split on ':'; set only in processSelectedImage.
     */
    String[] pathParts;
    Dialog adDialog;
    /**
     * onCreate appends a store link built from the package name, once per activity instance.
     */
    String shareMessage = "Hey, Edit your photo instantly with this Awesome powerful Magic Photo Lab Effect App. Download from here\n";
    public String shareUrl;
    AppConfig appConfig = new AppConfig();
    FrameLayout topFrame;
    LinearLayout bottomLayout;
    ProgressDialog dilogads;
    Base_am_interstial_new base_am_interstial_new;
    /**
     * URI from the last picker result; processSelectedImage reads it, so a picker result must
     * arrive first or the null URI throws inside onActivityResult's try.
     */
    private Uri selectedUri;
    /**
     * The two request codes select the branches of onActivityResult.
     */
    private final int requestCodeSave = 100;
    private final int requestCodeGallery = 200;

    String[] packageNames = new String[2];
    String[] secondaryNames = new String[2];
    String[] tertiaryNames = new String[2];

    /**
     * Shared singleton, so the cooldown state outlives any one activity instance.
     */
    AdGate adGate = AdGate.getInstance();

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the interstitial helper made in onCreate with a fresh one on every resume.
        base_am_interstial_new = new Base_am_interstial_new(EventScreen.this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event);
        // Result ignored; on API 23+ this may show the permission dialog, whose answer comes back
        // to onRequestPermissionsResult with code 92.
        isStoragePermissionGranted();
        // Keeps the display on while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        base_am_interstial_new = new Base_am_interstial_new(EventScreen.this);
        RelativeLayout adparentLayout = (RelativeLayout) findViewById(R.id.ad_container);
        // Hands the ad_container layout to the Native helper to fill.
        Native.Admob_mix_300(this, adparentLayout);

        // Starts the shared 16-second cooldown, clearing AdGate's ready flag until it ends.
        adGate.startTimer();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Stores the current display's pixel size on the shared gate.
        adGate.screenHeight = metrics.heightPixels;
        adGate.screenWidth = metrics.widthPixels;

        shareMessage += "\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
        topFrame = (FrameLayout) findViewById(R.id.top_frame);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);
        galleryButton = (LinearLayout) findViewById(R.id.gallery_btn);
        galleryIcon = (ImageView) findViewById(R.id.gallery_icon);
        more_icon = (ImageView) findViewById(R.id.more_icon);
        hori1Icon = (ImageView) findViewById(R.id.hori1);
        extraIcon = (ImageView) findViewById(R.id.extra_icon);
        // Only three views get listeners; onClick compares the clicked view by identity against
        // these fields.
        galleryButton.setOnClickListener(this);
        more_icon.setOnClickListener(this);
        extraIcon.setOnClickListener(this);


        packageNames[0] = "com.effect.monster";
        packageNames[1] = "com.camera.effect.cameraeffect";


    }

    /**
     * Parses the input as hex, two characters per byte; an odd trailing character is dropped by
     * the integer division. It decrypts with AES using a 128-bit key made by a KeyGenerator seeded
     * from a SHA1PRNG SecureRandom of the "Crypto" provider. Any exception, such as that provider
     * being unavailable or a bad hex pair, is printed and yields an empty string.
     */
    public static String decryptString(String encryptedString) {
        try {
            String seckey = "YourSecKey";
            byte[] raw = seckey.getBytes();
            byte[] encrypted = new byte[encryptedString.length() / 2];
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            sr.setSeed(raw);
            kgen.init(128, sr);
            SecretKeySpec skeySpec = new SecretKeySpec((kgen.generateKey()).getEncoded(), "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            for (int i = 0; i < encrypted.length; i++) {
                // Radix-16 parsing followed by byteValue keeps the low 8 bits, so "0a" becomes 10
                // and "ff" becomes -1.
                encrypted[i] = Integer.valueOf(
                        encryptedString.substring(i * 2, 2 + (i * 2)), 16).byteValue();
            }
            return new String(cipher.doFinal(encrypted));
        } catch (Exception e) {

            e.printStackTrace();
            return "";
        }
    }


    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {

        if (v == galleryButton) {
            // When storage is not mounted, the click does nothing and shows no message.
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)
                    && !Environment.getExternalStorageState().equals(
                    Environment.MEDIA_CHECKING)) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, requestCodeGallery);
            }
        } else if (v == more_icon) {
            // Any other clicked view matches none of the branches and is ignored.
            startActivity(new Intent(EventScreen.this, NativeAdListActivity.class));
        } else if (v == extraIcon) {
            startActivity(new Intent(EventScreen.this, MyGallery.class));
        }

    }


    /**
     * The save code needs RESULT_OK and then runs processSelectedImage. A picker result decodes
     * the image, shows an interstitial and opens the editor once the ad listener reports close or
     * failure; an install click opens nothing. Exceptions from either branch are printed, and the
     * editor is then not started.
     */
    @SuppressWarnings("static-access")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == requestCodeSave) {
            if (resultCode == RESULT_OK) {
                try {
                    processSelectedImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == requestCodeGallery) {
            try {

                selectedUri = data.getData();
                // Decodes at full resolution with no sampling, unlike BitmapDecoder.
                sellectedIMG = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedUri);
                // The close and failure callbacks both start RepixActivity with no transition
                // animation.
                base_am_interstial_new.ShowInterstial(new InterstialListner() {
                    @Override
                    public void onAdCloseClick() {
                        final Intent i = new Intent(EventScreen.this, RepixActivity.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onAdFailedClick() {
                        final Intent i = new Intent(EventScreen.this, RepixActivity.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onAdInstallClick() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves selectedUri to a file path for reading EXIF data. It then starts the editor with
     * the URI string as both imageUri and path, plus the rotation in degrees. Document URIs on
     * KitKat and newer are matched by authority, other URIs by scheme.
     */
    private void processSelectedImage() {
        Context mContext = getApplicationContext();
        int sdkVersion = Build.VERSION.SDK_INT;
        Uri selectedImageUri = selectedUri;
        // Default path is the URI's string form, kept when no branch below replaces it; the EXIF
        // read then fails and rotation stays 0.
        String imagePath = String.valueOf(selectedImageUri);
        Log.e("*/*/*/*/*/*/*" , "on URI 2 : "+selectedImageUri);
        Log.e("*/*/*/*/*/*/*" , "on a : "+ imagePath);
        Uri uri = null;

        Log.e("*/*/*/*/*/*/*" , "on Method");

        boolean isKitkat = false;
        // DocumentsContract needs API 19, so older versions go straight to the scheme checks.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            Log.e("*/*/*/*/*/*/*" , "on if 19");
            isKitkat = true;
        } else {
            Log.e("*/*/*/*/*/*/*" , "on else 19");
        }
        if (isKitkat && DocumentsContract.isDocumentUri(mContext, selectedImageUri)) {
            if ("com.android.externalstorage.documents".equals(selectedImageUri.getAuthority())) {
                Log.e("*/*/*/*/*/*/*" , "on if com...1");
                String docId = DocumentsContract.getDocumentId(selectedImageUri);
                // A document id like "primary:DCIM/x.jpg" maps under the external storage
                // directory. Other volumes keep imagePath as the URI string.
                pathParts = docId.split(":");
                // An id with no ':' makes pathParts[1] throw; onActivityResult catches this, and
                // the editor is not opened.
                if ("primary".equalsIgnoreCase(pathParts[0])) {
                    imagePath = Environment.getExternalStorageDirectory() + "/" + pathParts[1];

                }
            } else if ("com.android.providers.downloads.documents".equals(selectedImageUri.getAuthority())) {

                Log.e("*/*/*/*/*/*/*" , "on if com...2");
                // Download ids are parsed as a number; a non-numeric id throws
                // NumberFormatException, which onActivityResult catches.
                String id = DocumentsContract.getDocumentId(selectedImageUri);
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(id));
                // queryDataColumn may return null or the column name here instead of a path.
                imagePath = queryDataColumn(mContext, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(selectedImageUri.getAuthority())) {

                Log.e("*/*/*/*/*/*/*" , "on if com...3");
                String docId = DocumentsContract.getDocumentId(selectedImageUri);
                String[] split = docId.split(":");
                String type = split[0];

                // Here imagePath ends up as a collection URI string, or "null" for other types,
                // rather than a file path.
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    Log.e("*/*/*/*/*/*/*" , "on if com...3.1"+" URI : "+uri);
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                Log.e("*/*/*/*/*/*/*" , "on if com...3.2");
                imagePath = String.valueOf(uri);
                Log.e("*/*/*/*/*/*/*" , "on if com...3.3"+" a : "+imagePath);
            }
        } else {

            Log.e("*/*/*/*/*/*/*" , "on if i = 0");

            // Content URIs are looked up through the provider's _data column; file URIs give their
            // path directly.
            if ("content".equalsIgnoreCase(selectedImageUri.getScheme())) {
                imagePath = queryDataColumn(mContext, selectedImageUri, null, null);


            } else if ("file".equalsIgnoreCase(selectedImageUri.getScheme())) {
                imagePath = selectedImageUri.getPath();

            }
        }
        // A failed EXIF read gives 0 degrees, so the editor still opens unrotated.
        int rotation = getExifRotation(this, selectedUri, imagePath);
        Log.e("*/*/*/*/*/*/*" , "on i : "+rotation);
        Log.e("*/*/*/*/*/*/*" , "on a : "+imagePath);
        Log.e("*/*/*/*/*/*/*" , "on imageUri : "+selectedUri);

        Intent editorIntent = new Intent(EventScreen.this, RepixActivity.class);
        // Both extras carry the URI string; the resolved imagePath is used only for the EXIF read.
        editorIntent.putExtra("imageUri", selectedUri.toString());
        editorIntent.putExtra("path", selectedUri.toString());
        editorIntent.putExtra("orientation", rotation);
        startActivity(editorIntent);
        overridePendingTransition(0, 0);

    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Flipped, transposed and unknown
     * tag values fall through the switch and give 0. So does any exception, such as a path that is
     * not a readable file.
     */
    @SuppressLint("NewApi")
    private static int getExifRotation(Context context, Uri imageUri, String photoPath) {
        int orientation = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);

            ExifInterface exif = new ExifInterface(new File(photoPath).getAbsolutePath());
            int orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orient) {
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }


            try {
                Log.i("RotateImage", "Exif orientation: " + orient);
                Log.i("RotateImage", "Rotate value: " + orientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    // Returns the "_data" column for the uri; on any failure the column name itself is returned
    private static String queryDataColumn(Context context, Uri uri, String selection,
                                          String[] selectionArgs) {
        Log.e("*/*/*/*/*/*/*" , "on new method on ");
        Cursor cursor = null;
        // The projection asks only for _data, the column the path is read from.
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {
                MediaStore.Images.Media.DATA
        };
        try {
            Log.e("*/*/*/*/*/*/*" , "try");
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null){
                Log.e("*/*/*/*/*/*/*" , "try,if");
                try {
                    Log.e("*/*/*/*/*/*/*" , "try,if,try");
                    if (cursor.moveToFirst()) {
                        Log.e("*/*/*/*/*/*/*" , "try,if,try,if");
                        // getColumnIndexOrThrow throws when _data is missing, which lands in the
                        // inner catch and returns the column name.
                        final int column_index = cursor.getColumnIndexOrThrow(column);
                        String path = cursor.getString(column_index);
                        // The cursor is closed on every return path: after the read, in either
                        // catch, or in the check below.
                        cursor.close();
                        return path;
                    }
                } catch (Throwable e) {
                    Log.e("*/*/*/*/*/*/*" , "try,if,catch");
                    Log.e("*/*/*/*/*/*/*" , "try,if,catch,if");
                    cursor.close();
                    return column;
                }

            }
            if (cursor != null){
                Log.e("*/*/*/*/*/*/*" , "try,if 2");
                cursor.close();
            }
            // A null cursor or an empty result gives null, unlike the failure paths, which return
            // the column name.
            return null;
        } catch (Throwable e) {
            Log.e("*/*/*/*/*/*/*" , "catch");
            if (cursor != null){
                Log.e("*/*/*/*/*/*/*" , "catch,if");
                cursor.close();
            }
            return column;
        }
    }
    /**
     * Set by a first back press and cleared 2 s later by a posted runnable; a second press inside
     * that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        }else {
            Log.e("Now back", "else condition load");
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Resets the flag after 2000 ms, closing the double-press window.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    /**
     * Returns true below API 23, or when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it
     * requests the permission with code 92 and returns false before the user answers.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                Log.v("permisson", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 92);

                return false;
            }
        } else {

            Log.v("permisson", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 92 is handled; it comes from isStoragePermissionGranted or the retry below.
        switch (requestCode) {
            case 92:
                // On denial it toasts and asks again, unless the user chose never to be asked again.
                if (ContextCompat.checkSelfPermission(EventScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    Log.v("Permission", "Permission is granted");
                } else {
                    Toast.makeText(getApplicationContext(), "Enable Permission for Save photo in Gallary"
                            , Toast.LENGTH_LONG).show();
                    Log.v("Permission", "Permission is revoked");
                    if (ActivityCompat.shouldShowRequestPermissionRationale(EventScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(EventScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 92);
                    }
                }
                break;
        }
    }


}
