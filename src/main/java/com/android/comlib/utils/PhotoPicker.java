/*
 * Calls run in a fixed order: PhotoPicker.getInstance().with(activity), the Request setters, then
 * start(). start() attaches or reuses one tagged PickerFragment in the activity, hands it the
 * Request, and either opens the gallery or shows a gallery/camera menu. The fragment launches the
 * gallery, the camera or ClipImageActivity and receives each result in onActivityResult. There it
 * copies or processes the file and finally calls the Request's success or error, which reach the
 * callback. The singleton keeps the latest Request; the fragment keeps its own reference and the
 * camera's target file.
 */
package com.android.comlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.android.comlib.activity.ClipImageActivity;
import com.android.comlib.bean.MenuItem;
import com.android.comlib.manager.ApplicationManager;
import com.android.comlib.view.BottomMenuDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a picture (from the gallery or the camera) or a video for the calling screen and hands
 * back a local file. The screen needs no result plumbing: an invisible fragment added to it
 * receives the system results. Pictures can be compressed (longer side at most 1280 px) and
 * cropped (square, see ClipImageActivity); files land in the app's temp image folder.
 */
public class PhotoPicker {

    /**
     * Lets start() find an existing PickerFragment in the activity, so repeated picks reuse one
     * fragment instead of adding another each time.
     */
    private static final String FRAGMENT_TAG = "com.android.comlib.PhotoPicker";
    /**
     * The three request codes are distinct and route onActivityResult to the gallery, camera or
     * crop branch.
     */
    private static final int REQUEST_GALLERY = 3101;
    private static final int REQUEST_CAMERA = 3102;
    private static final int REQUEST_CLIP = 3103;

    private static volatile PhotoPicker instance;
    /**
     * Only the latest Request is kept: each with() replaces it, and onDestroy clears it.
     */
    private Request request;

    public static PhotoPicker getInstance() {
        if (instance == null) {
            synchronized (PhotoPicker.class) {
                if (instance == null) {
                    instance = new PhotoPicker();
                }
            }
        }
        return instance;
    }

    /** A new pick for activity (it must be a FragmentActivity). */
    public Request with(Activity activity) {
        // A plain Activity that is not a FragmentActivity fails here with a ClassCastException.
        request = new Request((FragmentActivity) activity);
        return request;
    }

    /** Drops the pending pick and its callback. */
    public void onDestroy() {
        if (request != null) {
            // The fragment still holds this Request, so clearing the callback is what silences a
            // late result: success and error both skip a null callback.
            request.callback = null;
            request = null;
        }
    }

    /**
     * The result of a pick. Override the file method you need: onSuccess, onOutFile and
     * onFileSelected all receive the picked file (each passes it on to the next).
     */
    public static abstract class PhotoPickerCallback {
        /**
         * Each default passes the file down the chain, so an override of onSuccess or onOutFile
         * that does not call super stops the methods below it from running.
         */
        public void onSuccess(File file) {
            onOutFile(file);
        }

        public void onOutFile(File file) {
            onFileSelected(file);
        }

        public void onFileSelected(File file) {
        }

        public void onError(int code, String message) {
        }
    }

    /**
     * One pick's settings; start() runs it.
     */
    public static class Request {
        private final FragmentActivity activity;
        private boolean crop;
        /**
         * Defaults to true, so start() shows the menu unless the camera is turned off or the mime
         * type is not an image.
         */
        private boolean camera = true;
        private boolean compress;
        private String mimeType = "image/*";
        private PhotoPickerCallback callback;

        Request(FragmentActivity activity) {
            this.activity = activity;
        }

        /** Crop pictures to a square before returning them. */
        public Request setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /** Offer the camera besides the gallery (pictures only). */
        public Request setShowCamera(boolean showCamera) {
            this.camera = showCamera;
            return this;
        }

        public Request setDisableCamera(boolean disabled) {
            return setShowCamera(!disabled);
        }

        public Request setCameraDisabled(boolean disabled) {
            return setShowCamera(!disabled);
        }

        /** "image/*" (default) or "video/*". */
        public Request setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /** Scale pictures down to at most 1280 px on the longer side. */
        public Request setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Request setCallback(PhotoPickerCallback callback) {
            this.callback = callback;
            return this;
        }

        public Request setPhotoPickerCallback(PhotoPickerCallback callback) {
            return setCallback(callback);
        }

        public Request setOnPhotoListener(PhotoPickerCallback callback) {
            return setCallback(callback);
        }

        private boolean isImage() {
            return mimeType == null || mimeType.startsWith("image");
        }

        /** Shows the gallery/camera menu, or opens the gallery straight away. */
        public void start() {
            FragmentManager fm = activity.getSupportFragmentManager();
            PickerFragment fragment = (PickerFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new PickerFragment();
                // commitNow attaches the fragment before openGallery or openCamera calls its
                // startActivityForResult. The AllowingStateLoss variant avoids an exception when
                // the activity's state is already saved.
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            // Set on every start, so results always go to the newest Request even when the
            // fragment is reused.
            fragment.request = this;
            final PickerFragment target = fragment;
            if (!isImage() || !camera) {
                target.openGallery();
                return;
            }
            List<MenuItem> items = new ArrayList<>();
            items.add(menuItem(1, "从相册选择"));
            items.add(menuItem(2, "拍一张"));
            // Id 0 matches neither branch of the listener below, so choosing it starts nothing.
            items.add(menuItem(0, "取消"));
            BottomMenuDialog.create(activity).setMenuItems(items)
                    .setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(View view, int itemId) {
                            if (itemId == 1) {
                                target.openGallery();
                            } else if (itemId == 2) {
                                target.openCamera();
                            }
                        }
                    }).show();
        }

        private static MenuItem menuItem(int id, String name) {
            MenuItem item = new MenuItem();
            item.setItemID(id);
            item.setItemName(name);
            item.setTextColor("#000000");
            return item;
        }

        void success(File file) {
            if (callback != null) {
                callback.onSuccess(file);
            }
        }

        void error(int code, String message) {
            if (callback != null) {
                callback.onError(code, message);
            }
        }
    }

    /**
     * Invisible fragment that starts the system screens and receives their results.
     */
    public static class PickerFragment extends Fragment {
        Request request;
        private File cameraFile;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this instance, with its request and cameraFile, across a configuration change
            // while the system screen is open.
            setRetainInstance(true);
        }

        void openGallery() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(request.mimeType);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_GALLERY);
        }

        void openCamera() {
            // Kept in a field because the camera writes to this file and returns no data. The
            // REQUEST_CAMERA branch checks the same file.
            cameraFile = new File(FileNameUtils.getInstance().createFilePath(outputDir()));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws IllegalArgumentException when no FileProvider with this
                // authority covers the file. Such an exception would escape openCamera, since no
                // catch surrounds it.
                uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".apkprovider", cameraFile);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(cameraFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CAMERA);
        }

        private String outputDir() {
            return ApplicationManager.getInstance().getTempImagePath();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled screen, or a pick whose request is gone, returns without calling
            // onSuccess or onError.
            if (request == null || resultCode != Activity.RESULT_OK) {
                return;
            }
            try {
                // A gallery result without a Uri, or a camera result whose file does not exist,
                // matches no branch and reports nothing.
                if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
                    File file = copyToFile(data.getData());
                    if (request.isImage()) {
                        processImage(file);
                    } else {
                        request.success(file);
                    }
                } else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
                    processImage(cameraFile);
                } else if (requestCode == REQUEST_CLIP) {
                    // The crop screen's output path comes back in the result intent. An empty path
                    // is reported as a crop failure.
                    String path = ClipImageActivity.ClipResultParser.fromIntent(data).getOutputPath();
                    if (TextUtils.isEmpty(path)) {
                        request.error(-1, "裁剪失败");
                    } else {
                        request.success(new File(path));
                    }
                }
            } catch (Exception e) {
                // Any failure in copying, decoding, saving or parsing becomes error(-1, ...) with
                // the exception's message appended.
                request.error(-1, "操作错误:" + e.getMessage());
            }
        }

        /** Copies the picked content to a local file (the extension follows the mime type). */
        private File copyToFile(Uri uri) throws Exception {
            String suffix = request.isImage() ? ".jpg" : ".mp4";
            // Named by the current time in milliseconds inside the temp image folder.
            File file = new File(outputDir(), System.currentTimeMillis() + suffix);
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                IoUtils.getInstance().closeQuietly(in);
                IoUtils.getInstance().closeQuietly(out);
            }
            return file;
        }

        /** Rotates upright, compresses and crops as asked, then returns the picture. */
        private void processImage(File file) throws Exception {
            // With degree 0 and compression off, the file skips decoding and is returned or
            // cropped exactly as copied.
            int degree = PhotoSelectUtil.readPictureDegree(file.getAbsolutePath());
            if (degree != 0 || request.compress) {
                Bitmap bitmap = PhotoSelectUtil.decodeSampledBitmap(getContext(), Uri.fromFile(file),
                        request.compress ? 1280 : 4096);
                bitmap = PhotoSelectUtil.rotateBitmap(bitmap, degree);
                // Overwrites the same file in place as a quality-100 JPEG, so later steps keep
                // using the path they already hold.
                String saved = PathUtils.getInstance().saveBitmap(bitmap, file.getAbsolutePath());
                if (saved == null) {
                    request.error(-1, "图片保存失败");
                    return;
                }
            }
            if (request.crop) {
                Intent intent = new Intent(getContext(), ClipImageActivity.class);
                // Asks ClipImageActivity for a 1:1 crop with a maximum width of 1000. The cropped
                // picture goes to a new file in the temp folder and returns under REQUEST_CLIP.
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("maxWidth", 1000);
                intent.putExtra("inputPath", file.getAbsolutePath());
                intent.putExtra("outputPath", FileNameUtils.getInstance().createFilePath(outputDir()));
                startActivityForResult(intent, REQUEST_CLIP);
            } else {
                // Without cropping, the rotated or compressed file, or the untouched one, goes
                // straight to the callback.
                request.success(file);
            }
        }
    }
}
