/*
 * Builds a title bar in code as a FrameLayout whose children are a drawn back chevron, a centred
 * title, a right-hand text button and a right-hand icon button. The title, right text and right
 * icon come from the framework attributes title, text and src, and each right-hand view is hidden
 * when its attribute is absent. Every click goes to one replaceable OnTitleClickListener, whose
 * methods all default to doing nothing. One side's single click fires several callbacks in a fixed
 * order.
 */
package com.android.comlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;

/**
 * Screen title bar: a back button on the left, a centred title (android:title in the layout) and,
 * when the layout gives them, a right-hand text button (android:text) and icon button
 * (android:src). It is padded down by the status bar (screens are laid out under a transparent
 * status bar).
 */
public class CommentTitleView extends FrameLayout {

    /**
     * Kept as a field because setTitle and setTitleSize change it after construction.
     */
    private final TextView titleView;
    /**
     * Null until setOnTitleClickListener is called; until then, taps on the buttons do nothing.
     */
    private OnTitleClickListener listener;

    public CommentTitleView(Context context) {
        this(context, null);
    }

    public CommentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp sets the side of the back and icon squares, the height of every child and the
        // title's side margins.
        int barHeight = ScreenUtils.getInstance().dpToPx(48);
        // The top padding equals the status bar height, so the 48 dp row sits just under a status
        // bar that the content is laid out beneath.
        setPadding(0, ScreenUtils.getInstance().getStatusBarHeight(context), 0, 0);
        // The super constructor has already applied any background from the layout, so white is
        // only the default when none was given.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        BackArrow back = new BackArrow(context);
        addView(back, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER);
        // Margins equal to the bar height on both sides keep a long title from running under the
        // back or icon squares; it is cut with an ellipsis instead.
        titleParams.leftMargin = titleParams.rightMargin = barHeight;
        addView(titleView, titleParams);
        TextView rightText = new TextView(context);
        rightText.setTextColor(Color.parseColor("#333333"));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.getInstance().dpToPx(14);
        rightText.setPadding(padding, 0, padding, 0);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));
        ImageView rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        addView(rightIcon, new LayoutParams(barHeight, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));
        // Framework attributes, in ascending id order as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text, android.R.attr.title});
        // The indexes follow the array: 0 is src, 1 is text and 2 is title.
        Drawable icon = a.getDrawable(0);
        CharSequence right = a.getText(1);
        titleView.setText(a.getText(2));
        // Every value is read before recycle, so nothing touches the array after it is released.
        a.recycle();
        rightIcon.setImageDrawable(icon);
        rightIcon.setVisibility(icon != null ? VISIBLE : GONE);
        rightText.setText(right);
        rightText.setVisibility(TextUtils.isEmpty(right) ? GONE : VISIBLE);
        // The text and the icon share one handler, which calls onRightClick, onRightIconClick and
        // onMenuClick in that order. Because each defaults to empty, overriding any one of them is
        // enough to catch the tap.
        OnClickListener rightClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v);
                    listener.onRightIconClick(v);
                    listener.onMenuClick(v);
                }
            }
        };
        rightText.setOnClickListener(rightClick);
        rightIcon.setOnClickListener(rightClick);
        // The back chevron calls onBackClick, onLeftClick, onHomeClick and onTitleClick in turn. A
        // listener that overrides more than one of these runs each of them on the same tap.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick(v);
                    listener.onLeftClick(v);
                    listener.onHomeClick(v);
                    listener.onTitleClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Title text size in px. */
    public void setTitleSize(float px) {
        // Unlike the 18 sp default, this size is taken as raw pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /**
     * Each call replaces the previous listener; passing null turns the callbacks off.
     */
    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Title bar clicks; override the ones the screen needs. The left button reports
     * onBackClick, onLeftClick, onHomeClick and onTitleClick, the right text and icon
     * onRightClick, onRightIconClick and onMenuClick.
     */
    public static abstract class OnTitleClickListener {
        /**
         * An abstract class with empty bodies, not an interface, so a screen overrides only the
         * callbacks it uses.
         */
        public void onBackClick(View view) {
        }

        public void onLeftClick(View view) {
        }

        public void onHomeClick(View view) {
        }

        public void onTitleClick(View view) {
        }

        public void onRightClick(View view) {
        }

        public void onRightIconClick(View view) {
        }

        public void onMenuClick(View view) {
        }
    }

    /** The same listener under its other name. */
    public static abstract class TitleClickListener extends OnTitleClickListener {
    }

    /** A "<" chevron. */
    private static class BackArrow extends View {
        /**
         * The paint and path are built once and reused on every draw, so nothing is allocated in
         * onDraw.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        BackArrow(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#333333"));
            // The stroke is 2 dp, with round caps and joins that soften the chevron's tips and
            // corner.
            paint.setStrokeWidth(ScreenUtils.getInstance().dpToPx(2));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The chevron scales with the view. At a height of 144 px, half is 24, so the lines
            // span 48 px vertically and 24 px horizontally (cx - 12 to cx + 12).
            float half = getHeight() / 6f;
            path.reset();
            // Top right, then the middle-left point, then bottom right: the path is left open and
            // draws a "<".
            path.moveTo(cx + half / 2f, cy - half);
            path.lineTo(cx - half / 2f, cy);
            path.lineTo(cx + half / 2f, cy + half);
            canvas.drawPath(path, paint);
        }
    }
}
