/*
 * Lets an activity pick a photo from the gallery or take one with the camera, turn it upright from
 * its orientation data, optionally clip it, and report the final file through PhotoCallback. A
 * caller configures the shared instance with chained setters and then calls start or
 * openCameraWithPermission. Its activity must pass onActivityResult here so each result is routed
 * by the request codes below. Gallery images are downsampled, rotated and saved under outputPath,
 * and camera shots are written to imageFile. Both then go through processImage, which either
 * returns the file or launches ClipImageActivity, whose result arrives as REQUEST_CLIP. Fields
 * such as imageFile, mActivity and callback carry state from the launch to the result.
 */
package com.android.comlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.android.comlib.activity.ClipImageActivity;
import com.android.comlib.activity.TakePictruePhotoActivity;
import com.android.comlib.bean.MenuItem;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.view.BottomMenuDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectUtil {
    private static final String TAG = "PhotoSelectedUtil";

    /**
     * These request codes are passed to startActivityForResult on mActivity. The host activity's
     * onActivityResult must forward them unchanged, because onActivityResult compares against
     * them.
     */
    private final int REQUEST_CLIP = 2028;
    private final int REQUEST_TAKE_PHOTO = 2029;

    private final int REQUEST_GALLERY = 121;
    private final int REQUEST_CAMERA = 122;
    //头像剪切
    private final int REQUEST_CROP = 10020;
    /**
     * The crop branch in onActivityResult fires only when REQUEST_CROP arrives with this result
     * code, not with RESULT_OK.
     */
    private final int RESULT_CROP = 10021;
    private final int REQUEST_PERMISSIONS = 10022;

    /**
     * The activity that launches every picker and camera intent and receives their results. Each
     * entry point returns silently while it is null.
     */
    private Activity mActivity;
    private PhotoCallback callback;
    private String outputPath;
    /**
     * aspectX, aspectY and maxWidth are read only by startClip, which passes them as extras to
     * ClipImageActivity.
     */
    private int aspectX = 3;
    private int aspectY = 3;
    private int maxWidth = 1000;
    private boolean clipCircle;
    /**
     * When true, startClip hands the rotated file straight to the callback and no clipping screen
     * is shown.
     */
    private boolean noClip;//默认可以剪切
    private boolean hideCamera;
    private int themeStyle = 0;
    /**
     * Set by openCamera before the camera is launched and by the gallery branch after saving.
     * processImage reads it later, so it must survive until the activity result arrives.
     */
    private File imageFile;

    /**
     * Holds the lazily created shared instance. onDestroy clears it, so the next getInstance runs
     * the constructor again with the default output directory.
     */
    private static volatile PhotoSelectUtil instance;

    public static synchronized PhotoSelectUtil getInstance() {
        synchronized (PhotoSelectUtil.class) {
            if (instance == null) {
                instance = new PhotoSelectUtil();
            }
        }
        return instance;
    }

    /**
     * The default output directory comes from ApplicationManager; setOutputDir and setOutputPath both
     * overwrite this same field.
     */
    private PhotoSelectUtil() {
        outputPath = ApplicationManager.getInstance().getImageDir();
    }

    /**
     * Pass the activity that will also forward onActivityResult and onRequestPermissionsResult
     * here.
     */
    public PhotoSelectUtil setActivity(Activity mActivity) {
        this.mActivity = mActivity;
        return this;
    }

    public PhotoSelectUtil setOutputDir(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public PhotoSelectUtil setThemeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
        return this;
    }

    public PhotoSelectUtil setCallback(PhotoCallback callback) {
        this.callback = callback;
        return this;
    }

    public PhotoSelectUtil setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public PhotoSelectUtil setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public PhotoSelectUtil setAspectX(int aspectX) {
        this.aspectX = aspectX;
        return this;
    }

    public PhotoSelectUtil setAspectY(int aspectY) {
        this.aspectY = aspectY;
        return this;
    }

    public PhotoSelectUtil setClipCircle(boolean clipCircle) {
        this.clipCircle = clipCircle;
        return this;
    }

    public PhotoSelectUtil setNoClip(boolean noClip) {
        this.noClip = noClip;
        return this;
    }

    public PhotoSelectUtil setHideCamera(boolean hideCamera) {
        this.hideCamera = hideCamera;
        return this;
    }

    /**
     * Shows a bottom menu with gallery, camera and cancel entries. It does nothing when no
     * activity is set. If a permission is missing, checkPermissions only requests it and this
     * returns, so start has to be called again after the user grants it.
     */
    public void start() {
        if (mActivity == null) {
            return;
        }
        if (!checkPermissions(mActivity)) {
            return;
        }
        // The output directory is created before any file path under outputPath is handed to the
        // gallery save, the camera or the clipper.
        File dirFile = new File(outputPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Item IDs are 1 for the gallery, 2 for the camera and 0 for cancel. The listener below
        // switches on these IDs.
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem menuItem = new MenuItem();
        menuItem.setItemID(1);
        menuItem.setTextColor("#000000");
        menuItem.setItemName("从相册选择");
        menuItemList.add(menuItem);
        // With hideCamera set, the menu has only the gallery and cancel entries.
        if (!hideCamera) {
            menuItem = new MenuItem();
            menuItem.setItemID(2);
            menuItem.setTextColor("#000000");
            menuItem.setItemName("拍一张");
            menuItemList.add(menuItem);
        }
        menuItem = new MenuItem();
        menuItem.setItemID(0);
        menuItem.setTextColor("#000000");
        menuItem.setItemName("取消");
        menuItemList.add(menuItem);
        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(mActivity);
        bottomMenuDialog.setMenuItems(menuItemList);
        bottomMenuDialog.setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, int itemID) {
                // ID 0 (cancel) matches no case, so choosing it starts nothing here.
                switch (itemID) {
                    case 1:
                        openGallery();
                        break;
                    case 2:
                        openCamera();
                        break;
                }
            }
        });
        bottomMenuDialog.show();
    }

    /**
     * Skips the menu and goes straight to the camera, behind the same activity and permission
     * checks as start.
     */
    public void openCameraWithPermission() {
        if (mActivity == null) {
            return;
        }
        if (!checkPermissions(mActivity)) {
            return;
        }
        openCamera();

    }

    /**
     * On API 23 and above, this collects whichever of write-storage, read-storage and camera are
     * not yet granted. It requests all of them in one call with REQUEST_PERMISSIONS and returns
     * false without waiting for the answer. Below API 23 it returns true at once, because those
     * permissions are granted at install time.
     */
    public boolean checkPermissions(Activity activity) {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needPermissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.CAMERA);
            }
            // When all three permissions are already granted, the list is empty, no request is
            // made and the method returns true.
            if (needPermissions.size() != 0) {
                ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[0]), REQUEST_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * The picker's answer comes back as REQUEST_GALLERY, with the chosen content Uri in the result
     * intent's data.
     */
    private void openGallery() {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        mActivity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Captures into a newly named file under outputPath when the device reports a camera.
     * Otherwise it falls back to TakePictruePhotoActivity, whose result is read like a clip
     * result.
     */
    private void openCamera() {
        if (mActivity == null) {
            return;
        }
        PackageManager pm = mActivity.getPackageManager();
        // Because || stops at the first true check, Camera.getNumberOfCameras is only reached on
        // API 9 and above, where it exists. Older devices are simply treated as having a camera.
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ||
                Camera.getNumberOfCameras() > 0;
        // imageFile is set before the camera launches, so the REQUEST_CAMERA branch can find the
        // shot later.
        if (hasCamera) {
            String cameraFile = FileNameUtils.getInstance().createFilePath(outputPath);
            LogUtil.d(TAG, "headImageFromCameraCap-->FILE:" + cameraFile);
            imageFile = new File(cameraFile);
            FileUriUtil.openCamera(mActivity, imageFile, REQUEST_CAMERA);
        } else {
            // The fallback activity receives the output path under EXTRA_OUTPUT and a fixed width
            // of 1000. Its result returns as REQUEST_TAKE_PHOTO.
            Intent intent = new Intent(mActivity, TakePictruePhotoActivity.class);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileNameUtils.getInstance().createFilePath(outputPath));
            intent.putExtra("output-max-width", 1000);
            mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // 若请求是被取消，则返回的结果都是空的
                int grantResultsLength = grantResults.length;
                for (int i = 0; i < grantResultsLength; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Routes a finished activity result by its request code. Every outcome ends in either
     * callback.onSuccess with a file, callback.onError with code -1, or a further launch such as
     * the clipper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before any callback, so the caller hears nothing when the
        // user backs out.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        try {
            // Clip results and fallback-camera results both carry an output path that
            // ClipResultParser reads. Success requires that path to name an existing regular file.
            if (resultCode == Activity.RESULT_OK && data != null
                    && (requestCode == REQUEST_CLIP || requestCode == REQUEST_TAKE_PHOTO)) {
                String path = ClipImageActivity.ClipResultParser.fromIntent(data).getOutputPath();
                if (path != null) {
                    File imageFile = new File(path);
                    if (imageFile.exists() && imageFile.isFile()) {
                        callback.onSuccess(imageFile);
                    } else {
                        callback.onError(-1, "本地相片操作失败");
                    }
                } else {
                    callback.onError(-1, "操作错误");
                }
            } else if (requestCode == REQUEST_GALLERY) {
                // A gallery result with no intent data produces no callback at all.
                if (data != null) {
                    Uri originalUri = data.getData();
                    try {
                        // Images whose longer side exceeds 2000 px are downsampled, turned upright
                        // using the original's orientation and re-saved under outputPath, so
                        // clipping works on a local file instead of the content Uri. A null or
                        // zero-width bitmap ends here with no callback.
                        Bitmap bitmap = decodeSampledBitmap(mActivity, originalUri, 2000);
                        if (bitmap != null && bitmap.getWidth() > 0) {
                            bitmap = rotateBitmap(bitmap, readUriDegree(mActivity, originalUri));
                            String imagePath = PathUtils.getInstance().saveBitmap(bitmap,
                                    FileNameUtils.getInstance().createFilePath(outputPath));
                            imageFile = new File(imagePath);
                            processImage();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(-1, "操作错误");
                    }
                }
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera wrote into imageFile. If no file exists there, processImage does
                // nothing and no callback follows.
                processImage();
            } else if (requestCode == 161) {
                processImage();
            } else if (requestCode == REQUEST_CROP && resultCode == RESULT_CROP) {
                // The cropped file's path arrives in the outPath extra.
                if (data.getStringExtra("outPath") != null) {
                    callback.onSuccess(new File(data.getStringExtra("outPath")));
                } else {
                    callback.onError(-1, "裁剪失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the branches above is caught here, including one thrown inside
            // callback.onSuccess. It is reported as onError with the exception message appended.
            callback.onError(-1, "操作错误" + e.getMessage());
        }
    }

    /**
     * 解析图片
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int squareDecodeWidth) throws FileNotFoundException, IOException {
        // Decodes in two passes. The first reads only the dimensions, and the second decodes with
        // a power-of-two sample size so that the longer side lands near squareDecodeWidth. It
        // returns null when the stream is not a decodable image.
        Bitmap rBitmap = null;

        // Opening the Uri can throw FileNotFoundException, which the caller receives.
        InputStream is = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight. The stream is consumed, so it is closed here and reopened for the second
        // pass.
        BitmapFactory.decodeStream(is, null, options);

        is.close();

        // Dimensions of -1 mean the bounds decode failed, and null is returned.
        if (options.outWidth == -1 || options.outHeight == -1)
            return rBitmap;

        int side = 0;
        if (options.outHeight > options.outWidth) {
            side = options.outHeight;
        } else {
            side = options.outWidth;
        }

        // The division is between ints. For a 4500 by 3000 image with a width of 2000, side is
        // 4500 and 4500 / 2000 gives 2, so sample is 2.0. A 1800 by 1200 image is not larger than
        // 2000, so sample is 1.0.
        double sample = side > squareDecodeWidth ? side / squareDecodeWidth : 1.0;

        options = new BitmapFactory.Options();
        // The Options object is new, so inJustDecodeBounds is false and the second pass returns
        // pixels. With a sample of 2, the 4500 by 3000 example decodes to 2250 by 1500.
        options.inSampleSize = calculateInSampleSize(sample);
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        is = context.getContentResolver().openInputStream(uri);

        rBitmap = BitmapFactory.decodeStream(is, null, options);

        is.close();

        return rBitmap;
    }

    /**
     * Returns 0, 90, 180 or 270 for a content Uri, and 0 on any exception or unrecognized
     * orientation. Flipped or transposed EXIF values also map to 0.
     */
    private static int readUriDegree(Context context, Uri uri) {
        int degree = 0;
        try {
            // The ExifInterface constructor that takes an InputStream exists from API 24, so only
            // then is the EXIF data read from the stream itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream is = context.getContentResolver().openInputStream(uri);
                if (is == null) {
                    return 0;
                }
                try {
                    int orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        degree = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        degree = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        degree = 270;
                    }
                } finally {
                    is.close();
                }
            } else {
                // On older APIs, the MediaStore orientation column is used instead. It already
                // holds degrees, so no mapping is needed.
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            degree = cursor.getInt(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 取不大于比例的2的幂作为采样率，最小为1
     */
    private static int calculateInSampleSize(double ratio) {
        int n = 1;
        // Floors the ratio and keeps its highest set bit, giving the largest power of two not
        // above it. For example, 3.0 gives 2, 5.0 gives 4, and 2.0 stays 2. A ratio below 1 floors
        // to 0, highestOneBit returns 0, and the result becomes 1.
        n = Integer.highestOneBit((int) Math.floor(ratio));

        return n == 0 ? 1 : n;
    }

    /**
     * Continues from imageFile once the camera or gallery has produced it, and does nothing if
     * that file is missing.
     */
    public void processImage() {
        if (imageFile != null && imageFile.exists()) {
            // rotateAndSave rewrites the image upright at the same path. The clipper then reads it
            // and writes to a new file name under outputPath.
            imageFile = rotateAndSave(imageFile);
            startClip(imageFile.getAbsolutePath(), FileNameUtils.getInstance().createFilePath(outputPath));
        }
    }

    /**
     * The outputPath parameter hides the field of the same name. Here it is the clip destination
     * chosen by processImage.
     */
    private void startClip(String inputPath, String outputPath) {
        if (mActivity == null) {
            return;
        }
        if (noClip) {
            if (callback != null) {
                callback.onSuccess(new File(inputPath));
            }
        } else {
            // The extras carry the configured ratio, maximum width, circle flag and theme, with an
            // empty tip. The clipped result returns as REQUEST_CLIP.
            Intent intent = new Intent(mActivity, ClipImageActivity.class);
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("maxWidth", maxWidth);
            intent.putExtra("tip", "");
            intent.putExtra("inputPath", inputPath);
            intent.putExtra("outputPath", outputPath);
            intent.putExtra("clipCircle", clipCircle);
            intent.putExtra("theme_style", themeStyle);
            mActivity.startActivityForResult(intent, REQUEST_CLIP);
        }
    }

    /**
     * Decodes the whole file at full size with no sampling, turns it by its EXIF orientation and
     * saves it back under its own path. It returns a File for the path that saveBitmap reports.
     */
    private File rotateAndSave(File file) {
        int degree = readPictureDegree(file.getAbsolutePath());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        bitmap = rotateBitmap(bitmap, degree);
        String newImagePath = PathUtils.getInstance().saveBitmap(bitmap, file.getAbsolutePath());
        return new File(newImagePath);
    }

    /**
     * Returns the input unchanged for 0 degrees or a null bitmap. Otherwise it builds a new bitmap
     * rotated about its centre with filtering. createBitmap sizes the result to the rotated
     * bounds, so a 4000 by 3000 bitmap turned 90 degrees becomes 3000 by 4000.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            bitmap = rotateBitmap;
        }
        return bitmap;
    }

    /**
     * Maps a file's EXIF orientation to 0, 90, 180 or 270. Any other tag value maps to 0.
     */
    public static int readPictureDegree(final String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            LogUtil.d(TAG, "readPictureDegree-->orientation:" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A file that ExifInterface cannot read gives 0.
            return degree;
        }
        LogUtil.d(TAG, "readPictureDegree-->degree:" + degree);
        return degree;
    }

    /**
     * Drops the activity and callback references and clears the shared instance. aspectX, aspectY,
     * maxWidth and outputPath are not reset on this object, but the next getInstance builds a new
     * object, which starts from the constructor defaults.
     */
    public void onDestroy() {
        noClip = false;
        hideCamera = false;
        clipCircle = false;
        noClip = false;
        mActivity = null;
        callback = null;
        instance = null;
        themeStyle = 0;
    }

    /**
     * onSuccess receives the final file, whether clipped or returned as is. Every onError call in
     * this class passes code -1 with a message.
     */
    public interface PhotoCallback {
        void onSuccess(File file);

        void onError(int code, String msg);
    }
}
