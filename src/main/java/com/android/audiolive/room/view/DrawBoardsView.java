/*
 * A freehand drawing surface that paints touch strokes into an offscreen bitmap sized to the
 * screen and shows that bitmap in onDraw. The constructor first reads the color and widths, then
 * the screen size, then builds the paints and the bitmap, which needs both. A gesture flows
 * through touchDown, touchMove and touchUp, each extending one path and drawing it into the bitmap
 * with the draw or eraser paint chosen by paintType. Touches are handled only after
 * setEnable(true), and reset clears both the path and the bitmap.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.android.audiolive.R;
import com.android.comlib.utils.ScreenUtils;

public class DrawBoardsView extends View {
    // screen
    private int screenWidth;
    /**
     * Taken from the display metrics, not from the view's measured size, so the bitmap covers the
     * full screen whatever the view's bounds.
     */
    private int screenHeight;
    // draw path
    private Path mPath;
    // touch points
    private float mX, mY;
    // draw paint
    private Paint mPaint;
    // eraser paint
    private Paint eraserPaint;

    // bitmap and canvas
    private Bitmap mBitmap;
    private Canvas bitmapCanvas;

    // paint type draw/eraser
    private int paintType = MODE_DRAW;
    // draw color, line width and eraser width
    private int lineColor;
    private int lineWidth;
    private int eraserWidth;

    /**
     * Defaults to false, so the view ignores drawing until setEnable(true) is called.
     */
    private boolean enabled;

    public DrawBoardsView(Context context) {
        this(context, null);
    }

    public DrawBoardsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawBoardsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init styleable
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawBoardsView);
            // Indices 0, 1 and 2 are positions in the DrawBoardsView styleable array. When attrs
            // exist but an attribute is missing, the fallback widths are raw pixels (5 and 10).
            // The branch with no attrs instead converts 2 and 5 dp.
            lineColor = ta.getColor(1, getResources().getColor(R.color.colorAccent));
            lineWidth = ta.getDimensionPixelSize(2, 5);
            eraserWidth = ta.getDimensionPixelSize(0, 10);
            ta.recycle();
        } else {
            lineColor = getResources().getColor(R.color.colorAccent);
            lineWidth = ScreenUtils.getInstance().dpToPx(2);
            eraserWidth = ScreenUtils.getInstance().dpToPx(5);

        }

        // init screen size
        initScreenSize();

        // init focus
        setFocusable(true);

        // init paints
        initPaints();
    }

    // init paints
    private void initPaints() {
        // draw paint special
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(lineWidth);

        // eraser paint
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth(eraserWidth);
        // With DST_IN, the bitmap is kept scaled by the source alpha. An alpha of 0 therefore
        // makes every pixel under the stroke transparent, which is how erasing works.
        eraserPaint.setAlpha(0);
        eraserPaint.setDither(true);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // init draw path
        mPath = new Path();

        // create bitmap
        mBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        // create canvas using bitmap
        bitmapCanvas = new Canvas(mBitmap);
    }

    // init screen size
    private void initScreenSize() {
        // get screen metrics
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * override draw process
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn at the view's origin. Strokes were recorded in view coordinates, so
        // they line up with the touches.
        if (null != mBitmap)
            // draw bitmap
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        super.onDraw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handledEvent = true;

        // When disabled, the default View handling runs and its result is returned instead of
        // true.
        if (!enabled) {
            return super.onTouchEvent(event);
        }

        // get touch point
        float x = event.getX();
        float y = event.getY();

        // touch event handler
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
            default:
                break;
        }

        // Returning true while enabled claims the gesture, so the following MOVE and UP events
        // arrive here.
        return handledEvent;
    }

    // 按下
    private void touchDown(float x, float y) {
        // 于Path绘制中重置绘制轨迹
        mPath.reset();
        // 移动画笔至触摸处
        mPath.moveTo(x, y);
        // 初始化点击坐标
        mX = x;
        // mX and mY hold the last touch point, which touchMove uses as the control point of the
        // next curve.
        mY = y;
        // 依据类型进行绘制
        if (paintType == MODE_DRAW) {
            bitmapCanvas.drawPath(mPath, mPaint);
        } else if (paintType == MODE_ERASE) {
            bitmapCanvas.drawPath(mPath, eraserPaint);
        }
    }

    // 移动且已处于按下状态
    private void touchMove(float x, float y) {
        // 使用贝塞尔曲线绘制
        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
        // The curve uses the previous point as its control and ends at the midpoint to the new
        // point. Example: from (10,10) moving to (20,30), it ends at (15,20), which smooths
        // corners. The whole path since touchDown is redrawn into the bitmap on each move.
        mX = x;
        mY = y;
        // A paintType other than the two modes draws nothing.
        if (paintType == MODE_DRAW) {
            bitmapCanvas.drawPath(mPath, mPaint);
        } else if (paintType == MODE_ERASE) {
            bitmapCanvas.drawPath(mPath, eraserPaint);
        }
    }

    // 抬起
    private void touchUp() {
        // Closes the gap from the last midpoint to the final touch point, which the curves never
        // reach on their own.
        mPath.lineTo(mX, mY);
        if (paintType == MODE_DRAW) {
            bitmapCanvas.drawPath(mPath, mPaint);
        } else if (paintType == MODE_ERASE) {
            bitmapCanvas.drawPath(mPath, eraserPaint);
        }
    }

    // 设置是否允许涂鸦
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    // 设置涂鸦模式
    public void setPaintType(int paintType) {
        // Takes effect on the next touch event, even in the middle of a stroke, because each step
        // reads it.
        this.paintType = paintType;
    }

    // 重置
    public void reset() {
        if (null != mPath) {
            mPath.reset();
        }
        if (null != bitmapCanvas) {
            // It is the CLEAR-mode paint that sets every bitmap pixel to fully transparent.
            bitmapCanvas.drawColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            bitmapCanvas.drawPaint(paint);
        }
        // Redraws so the cleared bitmap is shown at once.
        invalidate();
    }


    // draw mode
    public static final int MODE_DRAW = 0;
    public static final int MODE_ERASE = 1;
}
