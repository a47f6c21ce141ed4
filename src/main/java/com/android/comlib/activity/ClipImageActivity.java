/*
 * Builds a crop screen in code: the decoded picture in a ClipView with a frame, optional tip text
 * at the top, and a bottom bar with cancel and confirm. ClipView keeps one matrix from bitmap
 * pixels to view pixels. Gestures change that matrix, and keepFrameCovered() corrects it so the
 * picture fills the frame. On confirm, clip() maps the frame back through the inverted matrix to
 * cut the bitmap, saveClip() writes it with PathUtils, and the returned path goes back in the
 * result intent that ClipResultParser reads.
 */
package com.android.comlib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.utils.PathUtils;
import com.android.comlib.utils.ToastUtils;

/**
 * Crop screen: the picture at "inputPath" can be moved and pinched under a frame of
 * aspectX:aspectY (drawn as a circle with "clipCircle", for avatars). Confirm writes the framed
 * part, at most "maxWidth" px wide, as JPEG to "outputPath" and returns RESULT_OK with that path
 * (read it with {@link ClipResultParser}); cancel returns RESULT_CANCELED.
 */
public class ClipImageActivity extends Activity {

    /**
     * Result-intent key for the written path, shared with ClipResultParser.
     */
    static final String EXTRA_OUTPUT_PATH = "outputPath";

    private ClipView clipView;
    private String outputPath;
    private int maxWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        outputPath = intent.getStringExtra("outputPath");
        // maxWidth defaults to 1000 px.
        maxWidth = intent.getIntExtra("maxWidth", 1000);
        // Aspect values are at least 1 because onSizeChanged divides by them.
        int aspectX = Math.max(1, intent.getIntExtra("aspectX", 1));
        int aspectY = Math.max(1, intent.getIntExtra("aspectY", 1));
        Bitmap bitmap = decode(intent.getStringExtra("inputPath"));
        // If the picture cannot be decoded or the output path is missing, the screen ends at once
        // as cancelled, with a toast.
        if (bitmap == null || TextUtils.isEmpty(outputPath)) {
            ToastUtils.showToast("图片读取失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        clipView = new ClipView(this, bitmap, aspectX, aspectY, intent.getBooleanExtra("clipCircle", false));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(clipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        String tip = intent.getStringExtra("tip");
        if (!TextUtils.isEmpty(tip)) {
            TextView tipView = createText(tip);
            root.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        LinearLayout bar = new LinearLayout(this);
        TextView cancel = createText("取消");
        TextView submit = createText("确定");
        // The two buttons share the bar's width equally.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // 56 dp converted to pixels with the display density.
        int barHeight = (int) (56 * getResources().getDisplayMetrics().density);
        // The bar is laid over the bottom of the picture.
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
        setContentView(root);
    }

    private TextView createText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // 12 dp of padding on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** The picture, sampled down so its longer side stays within 2048 px. */
    private static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longer side fits. For 5000 x 3000 the longer side goes
        // 5000, 2500, then 1250 at sample 4. An unreadable file reports a size of -1, so the loop
        // stops at 1 and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void saveClip() {
        Bitmap clip = clipView.clip(maxWidth);
        // A null bitmap, or a null result from saveBitmap, counts as failure.
        String saved = clip != null ? PathUtils.getInstance().saveBitmap(clip, outputPath) : null;
        if (saved == null) {
            ToastUtils.showToast("图片保存失败");
            setResult(RESULT_CANCELED);
        } else {
            // The caller receives the path that saveBitmap returns.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_PATH, saved));
        }
        // The screen finishes on success and on failure alike.
        finish();
    }

    /**
     * Reads the result of the crop (or of the picture screen) from its intent.
     */
    public static class ClipResultParser {

        private final String outputPath;

        private ClipResultParser(String outputPath) {
            this.outputPath = outputPath;
        }

        public static ClipResultParser fromIntent(Intent data) {
            // A null intent, as when cancelling, gives a null path.
            return new ClipResultParser(data != null ? data.getStringExtra(EXTRA_OUTPUT_PATH) : null);
        }

        /** The written picture's path, null when there is none. */
        public String getOutputPath() {
            return outputPath;
        }
    }

    /**
     * The picture under a fixed frame; the picture always covers the frame.
     */
    static class ClipView extends View {

        private final Bitmap bitmap;
        private final int aspectX;
        private final int aspectY;
        private final boolean circle;
        private final Matrix matrix = new Matrix();
        private final RectF frame = new RectF();
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector scaleDetector;
        /**
         * Last seen touch position, so each move posts only the change since the previous event.
         */
        private float lastX, lastY;

        ClipView(Context context, Bitmap bitmap, int aspectX, int aspectY, boolean circle) {
            super(context);
            this.bitmap = bitmap;
            // A circle frame is always square, whatever aspect was requested.
            this.aspectX = circle ? 1 : aspectX;
            this.aspectY = circle ? 1 : aspectY;
            this.circle = circle;
            maskPaint.setColor(Color.parseColor("#99000000"));
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Zooms around the fingers' focus; keepFrameCovered() then undoes any zoom-out
                    // that would uncover the frame.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    keepFrameCovered();
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame takes 80% of the width at the given aspect, shrunk to 70% of the height if
            // it would be taller. A 1:2 aspect on 1080 x 1920 gives 864 x 1728, capped to 672 x
            // 1344.
            float frameWidth = w * 0.8f;
            float frameHeight = frameWidth * aspectY / aspectX;
            if (frameHeight > h * 0.7f) {
                frameHeight = h * 0.7f;
                frameWidth = frameHeight * aspectX / aspectY;
            }
            frame.set((w - frameWidth) / 2f, (h - frameHeight) / 2f, (w + frameWidth) / 2f, (h + frameHeight) / 2f);
            // Cover scale: the larger of the two ratios, so the picture fills the frame on both
            // axes and overflows on one.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            // Any earlier zoom or move is dropped on a size change, starting again from the
            // centred cover fit.
            matrix.reset();
            matrix.postScale(scale, scale);
            // Centres the scaled picture on the frame.
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2f,
                    frame.centerY() - bitmap.getHeight() * scale / 2f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drags only with one finger and outside a pinch. lastX/lastY are updated
                    // either way, so the drag does not jump when a pinch ends.
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepFrameCovered();
                        invalidate();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The lifted pointer's position no longer applies, so tracking moves to a
                    // remaining pointer and the next move does not jump.
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                    break;
            }
            return true;
        }

        private RectF imageRect() {
            // A new rectangle on each call: the picture's bounds in view pixels.
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
            return rect;
        }

        /** Scales up and moves the picture back so that no part of the frame is left empty. */
        private void keepFrameCovered() {
            RectF rect = imageRect();
            // Scales about the frame centre by the missing ratio. A 700-wide picture under an
            // 864-wide frame is scaled by 864 / 700, about 1.23.
            if (rect.width() < frame.width() || rect.height() < frame.height()) {
                float scale = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
                matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
                rect = imageRect();
            }
            float dx = 0, dy = 0;
            // Once the picture is large enough, any gap at an edge is closed by moving that edge
            // onto the frame.
            if (rect.left > frame.left) dx = frame.left - rect.left;
            if (rect.right < frame.right) dx = frame.right - rect.right;
            if (rect.top > frame.top) dy = frame.top - rect.top;
            if (rect.bottom < frame.bottom) dy = frame.bottom - rect.bottom;
            matrix.postTranslate(dx, dy);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, null);
            Path mask = new Path();
            // The outer rectangle runs clockwise and the frame shape counter-clockwise. Under the
            // default winding fill rule the frame becomes a hole, so only the outside is dimmed.
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (circle) {
                mask.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2f, Path.Direction.CCW);
                canvas.drawPath(mask, maskPaint);
                canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2f, framePaint);
            } else {
                mask.addRect(frame, Path.Direction.CCW);
                canvas.drawPath(mask, maskPaint);
                canvas.drawRect(frame, framePaint);
            }
        }

        /** The framed part of the picture, scaled down to at most maxWidth px wide. */
        Bitmap clip(int maxWidth) {
            if (frame.isEmpty()) {
                return null;
            }
            Matrix inverse = new Matrix();
            // Inverting the matrix maps the frame from view pixels to bitmap pixels. With scale 2
            // and translation (-100, -200), the frame's top-left corner (108, 528) becomes (104,
            // 364).
            matrix.invert(inverse);
            RectF source = new RectF(frame);
            inverse.mapRect(source);
            // Rounded and kept inside the bitmap, so createBitmap gets a region within its bounds.
            int left = Math.max(0, Math.round(source.left));
            int top = Math.max(0, Math.round(source.top));
            int width = Math.min(bitmap.getWidth() - left, Math.round(source.width()));
            int height = Math.min(bitmap.getHeight() - top, Math.round(source.height()));
            if (width <= 0 || height <= 0) {
                return null;
            }
            Bitmap clip = Bitmap.createBitmap(bitmap, left, top, width, height);
            if (maxWidth > 0 && clip.getWidth() > maxWidth) {
                // The height keeps the aspect ratio in integer math and is at least 1. A 1600 x
                // 1200 clip with maxWidth 1000 becomes 1000 x 750.
                clip = Bitmap.createScaledBitmap(clip, maxWidth, Math.max(1, clip.getHeight() * maxWidth / clip.getWidth()), true);
            }
            return clip;
        }
    }
}
