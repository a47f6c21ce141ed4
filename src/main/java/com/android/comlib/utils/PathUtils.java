package com.android.comlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.android.comlib.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * App storage paths and the file chores around them: saving bitmaps, copying assets, sizes and
 * deletion.
 */
public class PathUtils {

    /** getSize units. */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    private static volatile PathUtils instance;

    public static PathUtils getInstance() {
        if (instance == null) {
            synchronized (PathUtils.class) {
                if (instance == null) {
                    instance = new PathUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Result of an asset copy.
     */
    public interface DownloadListener {
        void onSuccess();

        void onFailure();
    }

    /** The app's private files folder, without a trailing separator. */
    public String getInternalRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The app's external cache folder, or null when there is no external storage. */
    public String getExternalCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir.getAbsolutePath() : null;
    }

    /** The cache folder (external when present, else internal), ending with a separator. */
    public String getCacheRootPath(Context context) {
        String path = getExternalCachePath(context);
        if (path == null) {
            path = context.getCacheDir().getAbsolutePath();
        }
        return path + File.separator;
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public String streamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            IoUtils.getInstance().closeQuietly(is);
        }
    }

    /**
     * Writes the bitmap as JPEG (quality 100) to path, creating its folder.
     *
     * @return path, or null when it could not be written
     */
    public String saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return null;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.getInstance().closeQuietly(out);
        }
    }

    /** saveBitmap, then tells the media scanner so the picture shows in the gallery. */
    public String saveBitmap(Activity activity, Bitmap bitmap, String path) {
        String saved = saveBitmap(bitmap, path);
        if (saved != null && activity != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(saved)));
            activity.sendBroadcast(intent);
        }
        return saved;
    }

    /**
     * Copies the asset to outPath (on the calling thread) and reports the result.
     */
    public void copyAssetFile(Context context, String assetName, String outPath, DownloadListener listener) {
        InputStream in = null;
        OutputStream out = null;
        boolean success = false;
        try {
            File outFile = new File(outPath);
            if (outFile.getParentFile() != null && !outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            new File(outPath).delete();
        } finally {
            IoUtils.getInstance().closeQuietly(in);
            IoUtils.getInstance().closeQuietly(out);
        }
        if (listener != null) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    /** Deletes everything inside the folder, keeping the folder. */
    public void cleanDirectory(File directory) throws IOException {
        if (directory == null || !directory.exists()) {
            return;
        }
        if (!directory.isDirectory()) {
            throw new IOException(directory + " is not a directory");
        }
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + directory);
        }
        for (File file : files) {
            FileUtils.deleteRecursively(file);
        }
    }

    /** Deletes a file or a whole folder; true when it is gone. */
    public boolean deleteFile(File file) {
        return FileUtils.deleteRecursively(file);
    }

    /**
     * Size of a file or folder in the given unit (SIZETYPE_*), two decimals, e.g. 1572864 bytes in
     * MB gives 1.5.
     */
    public double getSize(String path, int sizeType) {
        File file = new File(path);
        long size = file.isDirectory() ? FileUtils.getFolderSize(path) : file.length();
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024d;
                break;
            case SIZETYPE_MB:
                value = size / 1048576d;
                break;
            case SIZETYPE_GB:
                value = size / 1073741824d;
                break;
            default:
                value = size;
                break;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
