/*
 * Lets the user take a camera photo or pick one from the gallery, shows the current photo, passes
 * it on to CropActivity and saves it as a JPEG under the app's external files directory. Camera
 * and gallery actions check runtime permissions first; if the user grants them later,
 * onRequestPermissionsResult repeats the same call. A successful camera or gallery result opens
 * CropActivity with a file name and a Uri. The crop button opens it with a name taken from
 * preferences and no Uri, so CropActivity loads that file from its own folder. loadPhoto runs from
 * onCreate and again on every resume, and it shows the photo named by a preference setting.
 */
package com.bravodor.wallpaper.crop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.CipherUtil;
import app.util.AppConstants;
import app.util.LogUtil;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.MainApp;
import com.bravodor.wallpaper.R;
import com.bravodor.wallpaper.activity.MyPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoActivity extends Activity implements View.OnClickListener {
    /**
     * These request codes tell apart the two activity results and the two permission results, so
     * their values must stay distinct.
     */
    public static final int REQUEST_CODE_CAMERA = 10;
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 11;
    public static final int REQUEST_CODE_GALLERY = 30;
    public static final int REQUEST_CODE_GALLERY_PERMISSION = 12;
    public static final String TAG = CipherUtil.decode("");
    public ImageButton btnBack;
    public ImageButton btnCrop;
    public ImageButton btnHelp;
    public ImageButton btnMyPhotos;
    public ImageButton btnPickGallery;
    public ImageButton btnSave;
    public ImageButton btnTakePhoto;
    public ImageView imageView;
    /**
     * Stays null until loadPhoto decodes a file; the crop and save actions check it before doing
     * anything.
     */
    public Bitmap photoBitmap = null;
    public File photoDir;
    /**
     * Holds the camera output Uri from takePhoto until onActivityResult passes it to CropActivity,
     * and it is also set by loadPhoto.
     */
    public Uri photoUri = null;
    public ImageView previewView;
    public TextView tvSave;

    /**
     * Returns a fixed camera output file in a folder under the external files directory. It
     * returns null when the folder cannot be created or when building the path throws.
     */
    private File createImageFile() {
        try {
            File file = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + CipherUtil.decode("") + CipherUtil.decode(""));
            if (!file.exists() && !file.mkdirs()) {
                LogUtil.verbose(TAG, CipherUtil.decode(""));
                return null;
            }
            return new File(file.getPath() + File.separator + CipherUtil.decode(""));
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
            return null;
        }
    }

    /**
     * Shows the placeholder first. An empty name or a missing file leaves the placeholder on
     * screen, while photoBitmap keeps its previous value.
     */
    private void loadPhoto(String fileName) {
        this.imageView.setImageResource(R.drawable.ic_photo);
        if (!TextUtils.isEmpty(fileName)) {
            if (fileName.indexOf(CipherUtil.decode("")) == -1) {
                fileName = fileName + CipherUtil.decode("");
            }
            try {
                File file = new File(this.photoDir.getAbsolutePath() + File.separator + fileName);
                if (file.exists()) {
                    this.photoUri = FileProvider.getUriForFile(this, MainApp.getInstance().getPackageName() + CipherUtil.decode(""), file);
                    if (this.photoUri != null) {
                        // Strips the last four characters in the same way as CropActivity does,
                        // for example "beach.jpg" becomes "beach". The resulting base name is
                        // stored in preferences before decoding.
                        String name = fileName.substring(0, Math.max(0, fileName.length() - 4));
                        PreferenceStore.getInstance().putString(CipherUtil.decode(""), name);
                        this.photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.photoUri);
                        this.imageView.setImageBitmap(this.photoBitmap);
                    }
                }
            } catch (Throwable t) {
                LogUtil.debug(TAG, t.toString());
            }
        }
    }

    /**
     * Writes photoBitmap as a quality-100 JPEG to a fixed path in a folder under the external
     * files directory. A fixed preference value is stored only when both the write and the close
     * succeed.
     */
    private void savePhoto() {
        if (this.photoBitmap == null) {
            Toast.makeText(this, getString(R.string.toast_first_take_photo_or_select_gallery), Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + CipherUtil.decode("") + CipherUtil.decode(""));
        if (!file.exists() && !file.mkdirs()) {
            LogUtil.verbose(TAG, CipherUtil.decode(""));
        }
        try {
            String path = file.getPath() + CipherUtil.decode("");
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            this.photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            PreferenceStore.getInstance().putString(CipherUtil.decode(""), CipherUtil.decode(""));
        } catch (IOException e) {
            LogUtil.debug(TAG, e.toString());
            Toast.makeText(this, R.string.toast_save_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void showHelpDialog() {
        try {
            String message = getString(R.string.photo_help1) + getString(R.string.photo_help2) + getString(R.string.photo_help3) + getString(R.string.photo_help4);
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

    /**
     * Sends the name as a string extra and the Uri as a parcelable extra, which
     * CropActivity.initCropView reads. CropActivity treats a null Uri as a request to load the
     * named file from its own folder.
     */
    private void openCropActivity(String fileName, Uri uri) {
        try {
            Intent intent = new Intent();
            intent.putExtra(CipherUtil.decode(""), fileName);
            intent.putExtra(CipherUtil.decode(""), uri);
            intent.setClass(this, CropActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
        }
    }

    private void pickFromGallery(View view) {
        try {
            // Without the permission, this requests it and returns; onRequestPermissionsResult
            // calls this method again once the permission is granted.
            if (ContextCompat.checkSelfPermission(this, CipherUtil.decode("")) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{CipherUtil.decode("")}, REQUEST_CODE_GALLERY_PERMISSION);
                return;
            }
            // Opens an image picker on the external media store; the chosen image comes back in
            // onActivityResult under REQUEST_CODE_GALLERY.
            Intent intent = new Intent(CipherUtil.decode(""), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType(CipherUtil.decode(""));
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
        }
    }

    private void takePhoto(View view) {
        try {
            // The two permission checks are added together. PERMISSION_GRANTED is 0 and
            // PERMISSION_DENIED is -1, so the sum is 0 only when both are granted; for example, 0
            // + -1 = -1 triggers the request.
            if (ContextCompat.checkSelfPermission(this, CipherUtil.decode("")) + ContextCompat.checkSelfPermission(this, CipherUtil.decode("")) != 0) {
                ActivityCompat.requestPermissions(this, new String[]{CipherUtil.decode(""), CipherUtil.decode("")}, REQUEST_CODE_CAMERA_PERMISSION);
                return;
            }
            Intent intent = new Intent(CipherUtil.decode(""));
            // Gives the camera app read access to the FileProvider Uri. The Uri is kept in
            // photoUri so that onActivityResult can hand the same Uri to CropActivity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.photoUri = FileProvider.getUriForFile(this, MainApp.getInstance().getPackageName() + CipherUtil.decode(""), createImageFile());
            intent.putExtra(CipherUtil.decode(""), this.photoUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            LogUtil.debug(TAG, e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri uri;
        String fileName;
        if (resultCode == RESULT_OK) {
            try {
                // Redisplays photoBitmap, which at this point still holds the previously loaded
                // photo, or null.
                this.imageView.setImageBitmap(this.photoBitmap);
                if (requestCode == REQUEST_CODE_CAMERA) {
                    fileName = CipherUtil.decode("");
                    uri = this.photoUri;
                } else if (requestCode != REQUEST_CODE_GALLERY) {
                    return;
                } else {
                    fileName = CipherUtil.decode("");
                    uri = intent.getData();
                }
                openCropActivity(fileName, uri);
            } catch (Exception e) {
                LogUtil.debug(TAG, e.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                return;
            case R.id.btnCrop:
                if (this.photoBitmap == null) {
                    Toast.makeText(this, getString(R.string.toast_first_take_photo_or_select_gallery), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // Passing no Uri makes CropActivity load the named file from its own folder.
                    // The name comes from the same preference setting that loadPhoto reads, with a
                    // suffix added.
                    openCropActivity(PreferenceStore.getInstance().getSecondaryTextSetting(MainApp.getInstance()) + CipherUtil.decode(""), null);
                    return;
                }
            case R.id.btnHelp:
                showHelpDialog();
                return;
            case R.id.btnMyPhotos:
                startActivity(new Intent(this, MyPhotoActivity.class));
                return;
            case R.id.btnPickGallery:
                pickFromGallery(view);
                return;
            case R.id.btnSave:
            case R.id.tvSave:
                // The photo is saved before finish(). savePhoto reports its own problems by toast,
                // and the screen closes even when nothing was saved.
                savePhoto();
                finish();
                AppConstants.debugEnabled = true;
                return;
            case R.id.btnTakePhoto:
                takePhoto(view);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AppConstants.ratingShown = true;
        setContentView(R.layout.activity_photo);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int messageId;
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            messageId = R.string.enable_camera_and_storage_permissions;
            if (grantResults.length > 0 && grantResults[0] + grantResults[1] == 0) {
                takePhoto(this.previewView);
                return;
            }
        } else if (requestCode != REQUEST_CODE_GALLERY_PERMISSION) {
            return;
        } else {
            messageId = R.string.enable_storage_permissions;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickFromGallery(this.previewView);
                return;
            }
        }
        Toast.makeText(MainApp.getInstance(), messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change to the stored name made while another screen was open
        // is shown when the user comes back.
        loadPhoto(PreferenceStore.getInstance().getSecondaryTextSetting(this));
    }

    private void initViews() {
        this.imageView = findViewById(R.id.imageView);
        this.btnTakePhoto = findViewById(R.id.btnTakePhoto);
        this.btnPickGallery = findViewById(R.id.btnPickGallery);
        this.btnCrop = findViewById(R.id.btnCrop);
        this.btnSave = findViewById(R.id.btnSave);
        this.tvSave = findViewById(R.id.tvSave);
        this.btnHelp = findViewById(R.id.btnHelp);
        this.btnBack = findViewById(R.id.btnBack);
        this.btnMyPhotos = findViewById(R.id.btnMyPhotos);
        // Refers to the same view as imageView, and is passed as the View argument when a
        // permission grant restarts takePhoto or pickFromGallery.
        this.previewView = findViewById(R.id.imageView);
        this.btnTakePhoto.setOnClickListener(this);
        this.btnPickGallery.setOnClickListener(this);
        this.btnCrop.setOnClickListener(this);
        this.btnSave.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);
        this.btnHelp.setOnClickListener(this);
        this.tvSave.setOnClickListener(this);
        this.btnMyPhotos.setOnClickListener(this);
        // This is the folder loadPhoto looks in. A failed mkdirs is only logged; loadPhoto then
        // finds no file and keeps the placeholder.
        this.photoDir = new File(MainApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + CipherUtil.decode("") + CipherUtil.decode(""));
        if (!this.photoDir.exists() && !this.photoDir.mkdirs()) {
            LogUtil.verbose(TAG, CipherUtil.decode(""));
        }
        // Runs only after imageView and photoDir are assigned, since loadPhoto uses both.
        loadPhoto(PreferenceStore.getInstance().getSecondaryTextSetting(MainApp.getInstance()));
    }
}
