/*
 * Lets the user crop an image and writes the result as a JPEG into a folder under the app's
 * external files directory. onCreate loads the layout, then initCropView reads a file name and an
 * optional Uri from the launching Intent's extras, prepares the output folder and calls loadImage.
 * loadImage decodes the bitmap, rotates it by its EXIF orientation and shrinks it to at most
 * maxSize on each side before handing it to the CropImageView. Button clicks change the crop frame
 * shape or rotate the image, and the two done controls save the crop through saveCroppedImage and
 * close the screen. cacheDir and fileName are set in initCropView and are needed by both loading
 * and saving.
 */
package com.bravodor.wallpaper.crop;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.CipherUtil;
import app.util.AppConstants;
import app.util.LogUtil;
import app.util.PreferenceStore;

import com.isseiaoki.simplecropview.CropImageView;
import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropActivity extends Activity implements View.OnClickListener {
    public static final String TAG = CipherUtil.decode("");
    public ImageButton btnBack;
    public ImageButton btnCircle;
    public ImageButton btnDone;
    public ImageButton btnFree;
    public ImageButton btnHelp;
    public ImageButton btnRotateLeft;
    public ImageButton btnRotateRight;
    public ImageButton btnSquare;
    public File cacheDir;
    public Bitmap croppedBitmap;
    public CropImageView cropView;
    public String fileName;
    /**
     * Longest allowed side in pixels, used both as the crop view's output limit and as the
     * downscaling bound in scaleBitmap.
     */
    public int maxSize = 2000;
    public TextView tvDone;

    /** Rotates the bitmap according to the EXIF orientation tag of the image. */
    private Bitmap fixOrientation(Context context, Bitmap bitmap, Uri uri) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // Above API level M the tags are read from the content stream; otherwise the path
            // component of the Uri is used as a file name.
            ExifInterface exifInterface = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? new ExifInterface(inputStream) : new ExifInterface(uri.getPath());
            // ExifInterface reads the tags while it is being constructed, so the stream can be
            // closed straight away.
            if (inputStream != null)
                inputStream.close();
            int orientation = exifInterface.getAttributeInt(CipherUtil.decode(""), ExifInterface.ORIENTATION_NORMAL);
            if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    return rotateBitmap(bitmap, 90);
                }
                return orientation != ExifInterface.ORIENTATION_ROTATE_270 ? bitmap : rotateBitmap(bitmap, 270);
            }
            return rotateBitmap(bitmap, 180);
        } catch (Throwable t) {
            LogUtil.debug(TAG, t.toString());
            return bitmap;
        }
    }

    /**
     * Saves the current crop every time, then closes the activity only when close is true.
     */
    private void finishCrop(boolean save, boolean close) {
        saveCroppedImage();
        if (close) {
            finish();
        }
    }

    private void initButtons() {
        this.btnSquare = findViewById(R.id.btnSquare);
        this.btnFree = findViewById(R.id.btnFree);
        this.btnCircle = findViewById(R.id.btnCircle);
        this.btnRotateLeft = findViewById(R.id.btnRotateLeft);
        this.btnRotateRight = findViewById(R.id.btnRotateRight);
        this.btnDone = findViewById(R.id.btnDone);
        this.tvDone = findViewById(R.id.tvDone);
        this.btnHelp = findViewById(R.id.btnHelpCrop);
        this.btnBack = findViewById(R.id.btnBackCrop);
        this.btnSquare.setOnClickListener(this);
        this.btnFree.setOnClickListener(this);
        this.btnCircle.setOnClickListener(this);
        this.btnRotateLeft.setOnClickListener(this);
        this.btnRotateRight.setOnClickListener(this);
        this.btnDone.setOnClickListener(this);
        this.tvDone.setOnClickListener(this);
        this.btnHelp.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);
    }

    private void initCropView() {
        this.cropView = findViewById(R.id.crop);
        // The output is capped at maxSize on both sides, and the frame starts in square mode,
        // which is the same mode that btnSquare selects.
        this.cropView.setOutputMaxSize(this.maxSize, this.maxSize);
        this.cropView.setCropMode(CropImageView.CropMode.SQUARE);
        this.cropView.setMinFrameSizeInDp(100);
        Bundle extras = getIntent().getExtras();
        this.fileName = extras.getString(CipherUtil.decode(""));
        Uri uri = extras.getParcelable(CipherUtil.decode(""));
        // cacheDir must be set before loadImage may resolve a file inside it and before
        // saveCroppedImage writes there. A failed mkdirs is only logged, and a later write into
        // the missing folder is caught in saveCroppedImage.
        this.cacheDir = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + CipherUtil.decode("") + CipherUtil.decode(""));
        if (!this.cacheDir.exists() && !this.cacheDir.mkdirs()) {
            LogUtil.verbose(TAG, CipherUtil.decode(""));
        }
        // cropView is already assigned at this point, which loadImage needs because it hands the
        // decoded bitmap to the view.
        loadImage(uri);
    }

    /**
     * Builds a filtered, rotated copy through a rotation matrix and then recycles the source, so
     * callers must use only the returned bitmap. If createBitmap throws, the source is returned
     * without being recycled.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return rotated;
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
            return bitmap;
        }
    }

    private void saveCroppedImage() {
        try {
            // Drops the last four characters, for example "sky.jpg" becomes "sky". Math.max keeps
            // the end index from going negative, so a name shorter than four characters becomes
            // "".
            String name = this.fileName.substring(0, Math.max(0, this.fileName.length() - 4));
            // One particular base name is replaced by another before the file is written and the
            // preference is stored.
            if (TextUtils.equals(CipherUtil.decode(""), name)) {
                name = CipherUtil.decode("");
            }
            // The crop is taken at save time from the view's current frame and rotation, and it
            // replaces the loaded bitmap in croppedBitmap.
            this.croppedBitmap = this.cropView.getCroppedBitmap();
            FileOutputStream fileOutputStream = new FileOutputStream(this.cacheDir + CipherUtil.decode("") + name + CipherUtil.decode(""));
            try {
                // Writes a JPEG at quality 100; the finally block closes the stream even when
                // compress throws.
                this.croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
            // Reached only when the write succeeded, because any exception above jumps to the
            // catch and skips storing the name.
            PreferenceStore.getInstance().putString(CipherUtil.decode(""), name);
            // If a file at this fixed path in cacheDir exists, it is removed through its
            // FileProvider content Uri rather than through the File API.
            String path = this.cacheDir.getPath() + CipherUtil.decode("") + CipherUtil.decode("");
            File file = new File(path);
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(this, MainApp.getInstance().getPackageName() + CipherUtil.decode(""), file);
                getContentResolver().delete(uri, null, null);
            }
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
            Toast.makeText(this, R.string.toast_save_failed_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps the aspect ratio while fitting the longer side to maxSize, using integer division. For
     * example, 4000x3000 becomes 2000x1500 (3000*2000/4000), and 1000x3000 becomes 666x2000. A
     * bitmap already within the limit goes through createScaledBitmap at its own size.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (bitmap.getWidth() > this.maxSize || bitmap.getHeight() > this.maxSize) {
                if (bitmap.getWidth() >= bitmap.getHeight()) {
                    height = (bitmap.getHeight() * this.maxSize) / bitmap.getWidth();
                    width = this.maxSize;
                } else {
                    width = (bitmap.getWidth() * this.maxSize) / bitmap.getHeight();
                    height = this.maxSize;
                }
            }
            // Filtering is turned off, so downscaling uses nearest-neighbour sampling.
            return Bitmap.createScaledBitmap(bitmap, width, height, false);
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
            return bitmap;
        }
    }

    /**
     * When no Uri is given, the image is loaded from fileName inside cacheDir through the
     * FileProvider. A suffix is appended first if fileName does not already contain a certain
     * substring.
     */
    private void loadImage(Uri uri) {
        try {
            if (uri == null) {
                if (this.fileName.indexOf(CipherUtil.decode("")) == -1) {
                    this.fileName += CipherUtil.decode("");
                }
                uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + CipherUtil.decode(""), new File(this.cacheDir.getAbsolutePath() + File.separator + this.fileName));
            }
            if (uri != null) {
                // Each step's result replaces croppedBitmap before the next step runs, because
                // rotateBitmap may recycle the bitmap it was given.
                this.croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                this.croppedBitmap = fixOrientation(this, this.croppedBitmap, uri);
                this.croppedBitmap = scaleBitmap(this.croppedBitmap);
                this.cropView.setImageBitmap(this.croppedBitmap);
            }
        } catch (IOException e) {
            LogUtil.debug(TAG, e.toString());
        }
    }

    /**
     * Joins three help strings into one message; the positive button only dismisses the dialog.
     */
    private void showHelpDialog() {
        try {
            String message = getString(R.string.crop_help1) + getString(R.string.crop_help2) + getString(R.string.crop_help3);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.create();
            dialog.setTitle(getString(R.string.instructions));
            dialog.setMessage(message);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View view) {
        // The shape buttons change only the frame mode, and the rotate buttons turn the image 90
        // degrees one way or the other inside the view. Neither touches croppedBitmap until the
        // crop is saved.
        switch (view.getId()) {
            case R.id.btnBackCrop:
                finish();
                return;
            case R.id.btnCircle:
                this.cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                return;
            case R.id.btnDone:
            case R.id.tvDone:
                // The done icon and its text label both save the crop and close the screen.
                finishCrop(true, true);
                return;
            case R.id.btnFree:
                this.cropView.setCropMode(CropImageView.CropMode.FREE);
                return;
            case R.id.btnHelpCrop:
                showHelpDialog();
                return;
            case R.id.btnRotateLeft:
                this.cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                return;
            case R.id.btnRotateRight:
                this.cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                return;
            case R.id.btnSquare:
                this.cropView.setCropMode(CropImageView.CropMode.SQUARE);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Sets a static flag in AppConstants as soon as this screen is created.
        AppConstants.ratingShown = true;
        setContentView(R.layout.activity_crop);
        // initCropView runs before initButtons, so cropView is assigned before any button handler
        // can use it.
        initCropView();
        initButtons();
    }
}
