/*
 * Builds a full-screen preview and a shutter label in code, then drives the old Camera API through
 * the surface callbacks. surfaceCreated opens camera 0 and starts the preview. The shutter calls
 * takePicture, and the JPEG callback rotates, scales and saves the frame before finishing with the
 * saved path. The camera field is shared by these callbacks and released by releaseCamera from
 * surfaceDestroyed, onDestroy and the open-failure path. pictureRotation is set when the camera
 * opens and reused when the picture arrives, and every failure goes through fail, which cancels
 * the result and finishes.
 */
package com.android.comlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.comlib.utils.PathUtils;
import com.android.comlib.utils.ToastUtils;

/**
 * In-app camera for devices without a camera app: previews the first camera it can open, takes
 * one picture on tap and writes it, at most "output-max-width" px wide, as JPEG to the path in
 * MediaStore.EXTRA_OUTPUT. The result carries that path like a crop result (read it with
 * ClipImageActivity.ClipResultParser); without a usable camera it ends with RESULT_CANCELED.
 */
public class TakePictruePhotoActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Open camera; it is null before surfaceCreated succeeds and after releaseCamera, and
     * takePicture checks it before shooting.
     */
    private Camera camera;
    private String outputPath;
    private int maxWidth;
    /**
     * Set when a capture starts and never cleared, so repeated shutter taps before the activity
     * finishes take only one picture.
     */
    private boolean taking;
    /**
     * Degrees the decoded JPEG is turned by so it matches the screen orientation at the time the
     * camera opened; computed in surfaceCreated.
     */
    private int pictureRotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputPath = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
        // A missing extra means 1000; a value of 0 or less turns scaling off, as checked in
        // onPictureTaken.
        maxWidth = getIntent().getIntExtra("output-max-width", 1000);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView shutter = new TextView(this);
        shutter.setText("拍照");
        shutter.setTextColor(Color.WHITE);
        shutter.setTextSize(18);
        shutter.setGravity(Gravity.CENTER);
        // A 72 dp square touch target, e.g. 216 px at density 3, lifted from the bottom by a third
        // of its size (72 px there).
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = size / 3;
        root.addView(shutter, params);
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        setContentView(root);
        // Without an output path or any camera, the activity ends at once with RESULT_CANCELED.
        if (TextUtils.isEmpty(outputPath) || Camera.getNumberOfCameras() == 0) {
            fail();
        }
    }

    private void fail() {
        ToastUtils.showToast("无法打开相机");
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens camera index 0; if that or any later step throws, the camera is released and
            // the activity cancels.
            camera = Camera.open(0);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            // The display rotation constant (0 to 3) times 90 gives the screen's turn in degrees.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Example: a back camera mounted at 90 with the screen at 0 gives 90, and with the
            // screen at 90 gives (90 - 90 + 360) % 360 = 0; a front camera adds instead, e.g. (270
            // + 90) % 360 = 0.
            pictureRotation = front ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
            // The front preview is mirrored, so its display orientation is the complement of the
            // picture rotation; the back camera uses the rotation as it is.
            camera.setDisplayOrientation(front ? (360 - pictureRotation) % 360 : pictureRotation);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            fail();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void takePicture() {
        // Ignores taps before the camera is open or while a capture is pending.
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The decode gives null when the bytes cannot be decoded; the rotate and scale
                // steps then skip.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null && pictureRotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(pictureRotation);
                    // Filtered rotation into a new bitmap; at 90 or 270 degrees width and height
                    // swap, so the width check below sees the turned size.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                if (bitmap != null && maxWidth > 0 && bitmap.getWidth() > maxWidth) {
                    // Keeps the aspect ratio: e.g. 3000x4000 with maxWidth 1000 gives 1000x1333
                    // (4000 * 1000 / 3000); the height never drops below 1.
                    bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,
                            Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
                }
                String saved = PathUtils.getInstance().saveBitmap(bitmap, outputPath);
                // A null path means nothing was saved, so the caller gets RESULT_CANCELED instead
                // of a path.
                if (saved == null) {
                    fail();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(ClipImageActivity.EXTRA_OUTPUT_PATH, saved));
                finish();
            }
        });
    }

    private void releaseCamera() {
        if (camera != null) {
            // Stops the preview before releasing and nulls the field, so later calls from
            // surfaceDestroyed or onDestroy do nothing.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
