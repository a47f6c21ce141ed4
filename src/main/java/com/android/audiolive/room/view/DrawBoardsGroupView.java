/*
 * Holds text tags on a FrameLayout that the user can drag around freely. addTag builds a styled
 * DraggableTag, gives it a new id, centers it, records it in tags and attaches it. Each tag then
 * handles its own touches, moving itself and rewriting its layout params so the group keeps it
 * where it was dropped. reset detaches every recorded tag and empties the list. The TYPE_*
 * constants pick the tag's text color and background, and any other value falls back to blue.
 */
package com.android.audiolive.room.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.audiolive.R;
import com.android.comlib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawBoardsGroupView extends FrameLayout {
    private static final String TAG = "DrawBoardsGroupView";

    public DrawBoardsGroupView(@NonNull Context context) {
        this(context, null);
    }

    public DrawBoardsGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawBoardsGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Ids start at 1 and only ever increase. reset does not rewind this counter, so tags added
     * after a reset get ids that continue from the last one.
     */
    private int tagIdCounter = 0;
    /**
     * Created lazily by the first addTag call and null until then, which is why reset checks it.
     */
    private List<DraggableTag> tags;

    /**
     * add tag to group
     *
     * @param tagText tag text
     * @param type    tag color type
     */
    public void addTag(String tagText, int type) {
        if (null == tags) {
            tags = new ArrayList<>();
        }

        // init layout params
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // init tag paddings
        int tagPaddingH = ScreenUtils.getInstance().dpToPx(4);
        int tagPaddingV = ScreenUtils.getInstance().dpToPx(1);
        // init tag view
        DraggableTag tag = new DraggableTag(getContext());
        tag.setText(tagText);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tag.setPadding(tagPaddingH, tagPaddingV, tagPaddingH, tagPaddingV);
        tag.setIncludeFontPadding(false);
        tag.setBackgroundResource(getTagBackground(type));
        tag.setTextColor(getTagColor(type));
        // Every new tag starts centered in the group. Its first drag replaces this gravity with
        // TOP|LEFT plus explicit margins.
        lp.gravity = Gravity.CENTER;
        // set layout params
        tag.setLayoutParams(lp);
        // increase id
        tagIdCounter += 1;
        // The tag is both kept in tags and attached as a child, so reset can find it and detach it
        // later.
        tag.setId(tagIdCounter);

        tags.add(tag);
        addView(tag);
    }

    // get tap color by type
    private int getTagColor(int type) {
        // Unknown types, including 0, take the default branch and get the same blue as TYPE_BLUE.
        int color = 0;

        switch (type) {
            case TYPE_BLUE:
                color = ContextCompat.getColor(getContext(), R.color.blue);
                break;
            case TYPE_YELLOW:
                color = ContextCompat.getColor(getContext(), R.color.yellow);
                break;
            case TYPE_RED:
                color = ContextCompat.getColor(getContext(), R.color.red);
                break;
            default:
                color = ContextCompat.getColor(getContext(), R.color.blue);
                break;
        }

        return color;
    }

    // get tap background by type
    private int getTagBackground(int type) {
        // Starts with the blue shape, so TYPE_BLUE and any unlisted type keep it. Only yellow and
        // red replace it.
        int bgRes = R.drawable.bg_button_blue_shape_radius_3;

        switch (type) {
            case TYPE_BLUE:
                break;
            case TYPE_YELLOW:
                bgRes = R.drawable.bg_button_yellow_shape_radius_3;
                break;
            case TYPE_RED:
                bgRes = R.drawable.bg_button_red_shape_radius_3;
                break;
        }

        return bgRes;
    }

    /**
     * draggable tag for group
     *
     */
    private class DraggableTag extends AppCompatTextView {

        /**
         * Raw screen coordinates of the latest and the previous touch event. Each move's delta is
         * the difference between them.
         */
        private int rawX;
        private int rawY;
        private int lastRawX;
        private int lastRawY;

        public DraggableTag(Context context) {
            this(context, null);
        }

        public DraggableTag(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DraggableTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);

        }


        /**
         * Drags use raw screen coordinates, so moving the tag does not distort the next delta. The
         * dragged position is also stored in the layout params, so a later layout pass of the group
         * keeps the tag where it was dropped.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Storing the start point here is what lets the first ACTION_MOVE compute a
                    // delta. Returning true below is what keeps the move events arriving.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawY = (int) event.getRawY();
                    rawX = (int) event.getRawX();
                    int dy = rawY - lastRawY;
                    int dx = rawX - lastRawX;
                    int left = getLeft();
                    int top = getTop();
                    left = left + dx;
                    top = top + dy;
                    // Moves the view at once for visible feedback, without waiting for a new
                    // layout pass.
                    this.layout(left, top, left + getWidth(), top + getHeight());
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    // FrameLayout places a TOP|LEFT child at padding plus margin, so the margin is
                    // the new edge minus the group's padding. Example: left 100, a drag of dx 20
                    // and paddingLeft 8 give left 120 and leftMargin 112, which lays the tag out
                    // again at 120.
                    params.leftMargin = left - DrawBoardsGroupView.this.getPaddingLeft();
                    params.topMargin = top - DrawBoardsGroupView.this.getPaddingTop();
                    setLayoutParams(params);
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
            }
            // Every action is consumed, including up and cancel, so the group never receives these
            // touches.
            return true;
        }

    }

    /**
     * 通过该方法重置已绘制所有tag
     */
    public void reset() {
        // Each tag is removed from whatever parent it currently has, and already detached tags are
        // skipped. The list is then emptied, while tagIdCounter is left unchanged.
        if (null != tags) {
            for (DraggableTag tag : tags) {
                if (null != tag.getParent()) {
                    ((ViewGroup) tag.getParent()).removeView(tag);
                }
            }
            tags.clear();
        }
    }

    public static final int TYPE_BLUE = 1;
    public static final int TYPE_YELLOW = 2;
    public static final int TYPE_RED = 3;
}
