/*
 * Static file helpers for Android: writing byte arrays and bitmaps to disk, reading files and
 * assets into strings, copying single files through channel transfer and whole folders
 * recursively, and resolving content URIs to paths via MediaStore. Streams opened here are
 * released through closeIO, which prints and ignores close errors. Failure handling differs by
 * method: some wrap errors in UException, others print the stack trace and return null, false or
 * nothing. Save locations sit under Environment.getExternalStorageDirectory, and checkSDcard
 * reports whether that storage is mounted.
 */
package com.mibelio.basic_commonbiz.common.exception;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;

/**
 * File操作相关方法
 *
 */
public final class YDFileUtils {

    /**
     * check SDcard
     */
    public static boolean checkSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * save file cache
     *
     * @param data the data
     * @param path the path
     * @param key  the key
     */
    public static void saveFileCache(byte[] data, String path, String key) {
        // Creates missing directories first; the mkdirs result is ignored, so a failure shows up
        // later as an exception from createNewFile or the stream.
        new File(path).mkdirs();
        File file = new File(path, key);
        InputStream inputStream = new ByteArrayInputStream(data);
        // An existing file with the same key is left untouched, so a cached entry is never
        // overwritten and data is written only when absent.
        if (!file.exists()) {
            FileOutputStream fileOutputStream = null;
            try {
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                byte[] byteArray = new byte[1024];
                int len = 0;
                while (-1 != (len = inputStream.read(byteArray))) {
                    fileOutputStream.write(byteArray, 0, len);
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                // Any failure during creation or writing is rethrown unchecked as UException
                // carrying the original cause.
                throw new UException(YDFileUtils.class.getClass().getName(), e);
            } finally {
                closeIO(inputStream, fileOutputStream);
            }
        }
    }

    /**
     * Gets the save file.
     *
     * @param floderName the floder name
     * @param fileName   the file name
     * @return the save file
     */
    public static File getSaveFile(String floderName, String fileName) {
        // Builds <external storage>/<floderName>/<fileName>, creating the folder via getSavePath.
        // createNewFile does nothing if the file already exists, and an IOException is only
        // printed, so the File is returned even when it could not be created.
        File file = new File(getSavePath(floderName) + File.separator
                + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Gets the save path.
     *
     * @param floderName the floder name
     * @return the save path
     */
    public static String getSavePath(String floderName) {
        return getSaveFolder(floderName).getAbsolutePath();
    }

    /**
     * Gets the save folder.
     *
     * @param floderName the floder name
     * @return the save folder
     */
    public static File getSaveFolder(String floderName) {
        // The mkdirs result is ignored, so the returned folder may not exist, for example when
        // storage is unavailable.
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + File.separator + floderName + File.separator);
        file.mkdirs();
        return file;
    }

    /**
     * Input2 byte.
     *
     * @param is the is
     * @return the byte[]
     */
    public static final byte[] input2byte(InputStream is) {
        // Returns null for a null stream and also when reading fails; an empty stream yields an
        // empty array.
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        byte[] imgdata = null;
        try {
            byte[] buffer = new byte[100];
            // Reads in 100-byte chunks until read returns 0 or -1. Only the in-memory buffer is
            // closed afterwards; the caller's stream stays open.
            while ((ch = is.read(buffer, 0, 100)) > 0) {
                bytestream.write(buffer, 0, ch);
            }
            imgdata = bytestream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            imgdata = null;
        } finally {
            closeIO(bytestream);
        }
        return imgdata;
    }

    /**
     * transformation URI to file
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static File uri2File(Activity act, Uri uri) {
        // Below API 11 (HONEYCOMB) the deprecated managedQuery is used; otherwise a CursorLoader
        // is run synchronously on the calling thread through loadInBackground. Both branches read
        // the DATA column of the first row, so an empty cursor or a missing column ends in an
        // exception.
        if (UESystemTool.getSDKVersion() < Build.VERSION_CODES.HONEYCOMB) {// 小于3.0，直接取path
            @SuppressWarnings("deprecation")
            Cursor cursor = act.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            int pathColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(pathColumnIndex);
            return new File(path);
        } else {//高版本，直接查询后返回
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(act, uri, proj, null, null, null);
            Cursor cursor = loader.loadInBackground();
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(columnIndex);
            return new File(path);
        }
    }


    /**
     * copy file
     *
     * @param src src
     * @param tar tar
     */
    public static void copyFile(File src, File tar) {
        // Returns silently when the source is missing or the target is null. The target is created
        // if needed and then overwritten, because FileOutputStream truncates it.
        if (src == null || !src.exists()) {
            return;
        }
        if (tar == null) {
            return;
        }
        FileInputStream  fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            if (!tar.exists()) {
                tar.createNewFile();
            }
            fos = new FileOutputStream(tar);
            copyFileFast(fis, fos);
        } catch (Exception e) {
            // Copy errors are only printed, so callers cannot tell a failed or partial copy from
            // success.
            e.printStackTrace();
        } finally {
            closeIO(fis, fos);
        }
    }

    /**
     * Recursively copies every regular file and subfolder of oldPath into newPath. Any exception
     * is caught by the single outer handler, which ends the whole copy at that point; this
     * includes list() returning null for a missing oldPath.
     */
    public static void copyFolder(String oldPath, String newPath) {
        try {
            (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
            File oldFolder = new File(oldPath);
            String[] file = oldFolder.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // Adds a separator only when oldPath lacks a trailing one, so both "a/" and "a"
                // combined with "b" give "a/b".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()).toString());
                    byte[] b = new byte[1024 * 5];
                    int len = 0;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    closeIO(output, input);
                }
                if (temp.isDirectory()) {//如果是子文件夹
                    // Recurses with "/" joins, mirroring the subtree under newPath.
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * copy file in nio mode
     *
     * @param fis fis
     * @param fos fos
     * @throws IOException IOException
     */
    public static void copyFileFast(FileInputStream fis, FileOutputStream fos) throws IOException {
        FileChannel in = fis.getChannel();
        FileChannel out = fos.getChannel();
        // Copies from position 0 for the source's full size, regardless of the input stream's
        // current position; the channels close when the caller closes their streams.
        in.transferTo(0, in.size(), out);
    }

    /**
     * close IO
     *
     * @param closeables closeables
     */
    public static void closeIO(Closeable... closeables) {
        // Accepts a null or empty array and null entries. Each remaining stream is closed on its
        // own, so one failing close does not stop the rest.
        if (null == closeables || closeables.length <= 0) {
            return;
        }
        for (Closeable cb : closeables) {
            try {
                if (null == cb) {
                    continue;
                }
                cb.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bitmap转存文件
     *
     * @param unScalBitmap unScalBitmap
     * @param url          url
     * @return boolean boolean
     */
    public static boolean bitmapToFile(Bitmap unScalBitmap, String url) {
        BufferedOutputStream out = null;
        // A null bitmap returns false without touching the path.
        if (unScalBitmap == null) {
            return false;
        }
        try {
            out = new BufferedOutputStream(new FileOutputStream(url),
                    8 * 1024);
            // Always writes PNG, which is lossless, so the quality value 70 has no effect. The
            // method returns compress's own success flag, and the finally block still closes the
            // stream after that value is computed.
            return unScalBitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeIO(out);
        }
        return false;
    }

    /** read file */
    public static String readFile(String path) {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
        } catch (Exception e) {
            // Only a failure to open the file becomes UException; read errors are swallowed inside
            // inputStream2String.
            throw new UException(YDFileUtils.class.getName() + "readFile---->" + path + " not found");
        }
        return inputStream2String(is);
    }

    /**
     * read file from assets
     */
    public static String readFileFromAssets(Context context, String path) {
        // 建立InputStream
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(path);
        } catch (Exception e) {
            // The path is relative to the app's assets folder; a missing asset becomes UException
            // with the path in the message.
            throw new UException(YDFileUtils.class.getName() + ".readFileFromAssets---->" + path + " not found");
        }
        return inputStream2String(is);
    }

    /**
     * inputstream to string
     */
    public static String inputStream2String(InputStream is) {
        if (null == is) {
            return null;
        }
        StringBuilder sb = null;
        String line = null;
        try {
            // Uses the platform default charset and drops line terminators, so "a\nb" becomes
            // "ab".
            BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
            sb = new StringBuilder();
            while ((line = bReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            // Do nothing
        } finally {
            closeIO(is);
        }
        // sb is set before reading, so a read error returns the text read so far rather than null;
        // null comes only from a null stream.
        return null == sb ? null : sb.toString();
    }

    /**
     * 获取远程文件MIMEType
     */
    public static String getMimeType(String url) throws IOException, MalformedURLException {
        // Opens a connection to read the Content-Type header, and returns null when the server
        // sends none.
        return new URL(url).openConnection().getContentType();
    }

}
