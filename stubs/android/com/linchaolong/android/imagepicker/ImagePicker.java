// Stand-in for linchaolong ImagePicker's com.linchaolong.android.imagepicker.ImagePicker: takes a
// photo with the camera app (after asking for the CAMERA permission) or picks one through the
// system gallery, and hands the image's Uri to the Callback's onPickImage. With cropping asked
// there is no cropping engine: the Callback's cropConfig is called, and onCropImage gets a file
// Uri of a copy of the picked image itself.
package com.linchaolong.android.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    private static final int REQUEST_CAMERA = 7301;
    private static final int REQUEST_GALLERY = 7302;
    private static final int REQUEST_CAMERA_PERMISSION = 7303;

    private CharSequence mTitle;
    private boolean mCropImage;
    private Callback mCallback;
    private Uri mCameraUri;

    public ImagePicker() {
    }

    /** The title of the gallery chooser. */
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setCropImage(boolean cropImage) {
        mCropImage = cropImage;
    }

    public void startCamera(Fragment fragment, Callback callback) {
        mCallback = callback;
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        openCamera(fragment);
    }

    public void startGallery(Fragment fragment, Callback callback) {
        mCallback = callback;
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(mTitle == null ? pick : Intent.createChooser(pick, mTitle), REQUEST_GALLERY);
    }

    private void openCamera(Fragment fragment) {
        File photo = new File(cacheDir(fragment.requireContext()), "camera_" + System.currentTimeMillis() + ".jpg");
        mCameraUri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Picks up the camera's or the gallery's result; other results are left alone. */
    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || mCallback == null) {
            return;
        }
        Uri imageUri;
        if (requestCode == REQUEST_CAMERA) {
            imageUri = mCameraUri;
        } else if (requestCode == REQUEST_GALLERY) {
            imageUri = data == null ? null : data.getData();
        } else {
            return;
        }
        if (imageUri == null) {
            return;
        }
        mCallback.onPickImage(imageUri);
        if (mCropImage) {
            mCallback.cropConfig(new CropImage.ActivityBuilder());
            // The library would open its crop screen here and call onCropImage only after the user
            // has cropped; this stub calls it at once, right after onPickImage.
            mCallback.onCropImage(copyToCache(fragment.requireContext(), imageUri));
        }
    }

    /** Opens the camera once the CAMERA permission asked for by startCamera is granted. */
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        openCamera(fragment);
    }

    private static File cacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** A file Uri of a copy of the image in the cache folder, or the image's own Uri if it can't be read. */
    private static Uri copyToCache(Context context, Uri source) {
        String name = source.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : ".jpg";
        File copy = new File(cacheDir(context), "crop_" + System.currentTimeMillis() + extension);
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            if (in == null) {
                return source;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return Uri.fromFile(copy);
        } catch (IOException | SecurityException e) {
            copy.delete();
            return source;
        }
    }

    public abstract static class Callback {

        public abstract void onPickImage(Uri imageUri);

        public void onCropImage(Uri imageUri) {
        }

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }
    }
}
