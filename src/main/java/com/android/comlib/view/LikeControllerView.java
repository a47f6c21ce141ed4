/*
 * Spawns one short-lived heart child per like and animates it away. Each heart is added at the
 * bottom centre with a random colour, then an AnimatorSet lifts it, drifts it sideways, fades it
 * and grows it over two seconds. The end listener removes the heart, so the children are only the
 * hearts still in flight. The heart size is set lazily by init on the first like, and clipping of
 * children is turned off so a heart may draw past its own box.
 */
package com.android.comlib.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.comlib.utils.ScreenUtils;

import java.util.Random;

/**
 * Floating likes: each like is a heart that rises from the bottom of this view, drifting
 * sideways and fading out.
 */
public class LikeControllerView extends FrameLayout {

    /**
     * Fill colours, one picked at random for each heart.
     */
    private static final int[] COLORS = {0xFFFF5A7E, 0xFFFFA24C, 0xFF47BBB0, 0xFF7C8CFF, 0xFFFFD24C};
    private final Random random = new Random();
    /**
     * Heart width and height in px; it stays 0 until init runs, and playLike takes 0 as its cue to
     * call init.
     */
    private int heartSize;

    public LikeControllerView(Context context) {
        this(context, null);
    }

    public LikeControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Prepares the view before the first like. */
    public void init() {
        heartSize = ScreenUtils.getInstance().dpToPx(30);
        setClipChildren(false);
    }

    /** Sends one heart up. */
    public void playLike() {
        // Callers that never call init still get sized hearts.
        if (heartSize == 0) {
            init();
        }
        final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
        // Bottom-centre gravity starts every heart at the same spot; the flight uses translation
        // only, so layout never changes while hearts move.
        addView(heart, new LayoutParams(heartSize, heartSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Rise is the view height minus one heart, so the heart ends near the top, but at least
        // four hearts when the view is short or not laid out. With heartSize 90 and height 600 it
        // is -510; with height 0 it is -360.
        float rise = -Math.max(getHeight() - heartSize, heartSize * 4);
        // nextFloat is in [0,1), so minus 0.5 gives [-0.5,0.5), which is a drift within ±1.5
        // hearts.
        float drift = (random.nextFloat() - 0.5f) * heartSize * 3;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0, rise),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, 0, drift),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.6f, 1.2f));
        set.setDuration(2000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        set.start();
    }

    /** The like given from this side: the same heart. */
    public void showLike() {
        playLike();
    }

    /**
     * Child view that fills a heart shape in one colour, scaled to its own size.
     */
    private static class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The heart is two mirrored cubic curves from the bottom tip at 0.9 h up to the notch
            // at 0.28 h and back, rebuilt from the current size on each draw.
            float w = getWidth();
            float h = getHeight();
            path.reset();
            path.moveTo(w / 2f, h * 0.9f);
            path.cubicTo(-w * 0.2f, h * 0.45f, w * 0.25f, -h * 0.1f, w / 2f, h * 0.28f);
            path.cubicTo(w * 0.75f, -h * 0.1f, w * 1.2f, h * 0.45f, w / 2f, h * 0.9f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
