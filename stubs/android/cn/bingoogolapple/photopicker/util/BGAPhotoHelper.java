// Stand-in for BGA PhotoPicker 2.x's cn.bingoogolapple.photopicker.util.BGAPhotoHelper: builds the
// camera, system gallery and system crop intents, with the camera and crop output files kept in
// the folder given, and turns a picked image's Uri into a file path.
package cn.bingoogolapple.photopicker.util;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BGAPhotoHelper {

    private final File mCameraFileDir;
    private String mCameraFilePath;
    private String mCropFilePath;

    public BGAPhotoHelper(File cameraFileDir) {
        mCameraFileDir = cameraFileDir;
    }

    /** A camera intent that writes the photo to a new file in the folder; see getCameraFilePath. */
    public Intent getTakePhotoIntent() throws IOException {
        File captureFile = createFile("IMG_", ".jpg");
        mCameraFilePath = captureFile.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        return intent;
    }

    public Intent getChooseSystemGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * A system crop intent for the image at inputPath, asking for a width x height result written
     * to a new file in the folder; see getCropFilePath.
     */
    public Intent getCropIntent(String inputPath, int width, int height) throws IOException {
        File cropFile = createFile("CROP_", ".png");
        mCropFilePath = cropFile.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(inputPath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        return intent;
    }

    /** The file path behind a file: or media content: Uri, or null when it has none. */
    public static String getFilePathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            String[] columns = {MediaStore.Images.ImageColumns.DATA};
            try (Cursor cursor = BGAPhotoPickerUtil.app().getContentResolver().query(uri, columns, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String getCameraFilePath() {
        return mCameraFilePath;
    }

    public String getCropFilePath() {
        return mCropFilePath;
    }

    public void deleteCameraFile() {
        deleteFile(mCameraFilePath);
        mCameraFilePath = null;
    }

    public void deleteCropFile() {
        deleteFile(mCropFilePath);
        mCropFilePath = null;
    }

    private static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    private File createFile(String prefix, String suffix) throws IOException {
        if (!mCameraFileDir.isDirectory() && !mCameraFileDir.mkdirs()) {
            throw new IOException("cannot create folder " + mCameraFileDir);
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(mCameraFileDir, prefix + time + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(mCameraFileDir, prefix + time + "_" + i + suffix);
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create file " + file);
        }
        return file;
    }
}
