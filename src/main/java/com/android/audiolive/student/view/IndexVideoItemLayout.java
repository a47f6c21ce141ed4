/*
 * Renders one video-lesson entry from a MediaInfo: the state label, price, title, a plain-text
 * name line, tag chips, a grade icon with a star rating, and a horizontal strip of cover
 * thumbnails. The strip and the large icon view share state. covers holds the bound list,
 * imageViews holds the thumbnail views in the same order, and mPosition is the index of the
 * thumbnail that carries the highlight border and whose cover is shown in mIconView. bindData
 * rebuilds the strip and resets the selection to index 0; tapping a thumbnail moves the border and
 * swaps the large cover.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.student.bean.MediaInfo;
import com.android.audiolive.student.bean.TeacherTag;
import com.android.audiolive.view.RatingBarView;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.RoundOutlineProvider;
import com.android.comlib.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

public class IndexVideoItemLayout extends FrameLayout {
    private static final String TAG = "IndexRoomItemLayout";
    private LinearLayout imagesLayout;
    /**
     * The list from the last bind that had covers; the click handler reads it to pick the cover
     * for a tapped thumbnail.
     */
    private List<String> covers;
    /**
     * Thumbnail views kept in the same order as covers, so the index stored as each view's tag can
     * be used directly as a position in this list.
     */
    private List<View> imageViews;
    /**
     * Index of the selected thumbnail; it is meaningful only while imageViews is non-empty.
     */
    private int mPosition;
    private ImageView mIconView;

    public IndexVideoItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndexVideoItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexVideoItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Looks up the strip container and the icon view once after inflation; bindData and
     * setHeadCover use these cached references.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_index_video_layout, this);
        imagesLayout = (LinearLayout) findViewById(R.id.view_images);
        imageViews = new ArrayList<>();
        mIconView = (ImageView) findViewById(R.id.view_item_iv_icon);
    }

    /**
     * info must be non-null, because it is dereferenced from the first lines on.
     */
    public void bindData(MediaInfo info, String tag) {
        TextView viewNickName = (TextView) findViewById(R.id.view_item_nickname);
        TextView viewCourseTitle = (TextView) findViewById(R.id.view_item_course_title);
        ShapeTextView viewState = (ShapeTextView) findViewById(R.id.view_state);
        Drawable drawableState;
        if ("1".equals(info.getOnline())) {
            viewState.setText("在线");
            drawableState = getResources().getDrawable(R.drawable.arice_dot_green);
        } else if ("2".equals(info.getOnline())) {
            drawableState = getResources().getDrawable(R.drawable.arice_dot_gray);
            viewState.setText("不在线");
        } else {
            drawableState = getResources().getDrawable(R.drawable.arice_dot_red);
            viewState.setText("可预约");
        }
        viewState.setCompoundDrawablesWithIntrinsicBounds(drawableState, null, null, null);
        ((TextView) findViewById(R.id.item_price)).setText(String.format("%s 魔豆/课时", info.getCourse_fee()));
        viewCourseTitle.setText(info.getCourse_title());
        // Unlike the teacher layout, the name is plain text: the result of formatName, the college
        // and the experience, joined by single spaces.
        viewNickName.setText(new StringBuilder(FileNameUtils.getInstance().formatName(info.getTrue_name())).append(" ").append(info.getCollege()).append(" ").append(info.getExperience()).toString());
        List<TeacherTag> tags = new ArrayList<>();
        tags.add(new TeacherTag(tag));
        if ("1".equals(info.getMaster())) {
            tags.add(new TeacherTag("3"));
        }
        setTags(tags);
        ImageView ivLevel = (ImageView) findViewById(R.id.ic_course_grade);
        RatingBarView ratingBarView = (RatingBarView) findViewById(R.id.rating_star);
        // For a level that parses to 3.5, ceil gives totalLevel 4 and the cast gives 3, so four
        // stars are drawn with three selected. Course type "1" instead shows the fixed grade icon
        // and zero stars, and any other type clears the icon with resource 0.
        float floatLevel = FileNameUtils.getInstance().parseFloat(info.getLevel());
        int totalLevel = (int) Math.ceil(floatLevel);
        LogUtils.d(TAG, "setData-->totalLevel:" + totalLevel + ",floatLevel:" + floatLevel + ",type:" + info.getCourse_type());
        if ("1".equals(info.getCourse_type())) {
            ivLevel.setImageResource(R.drawable.ic_level_zhuke);
            ratingBarView.setRatingCount(0);
            ratingBarView.setSelectedCount(0);
        } else {
            ivLevel.setImageResource(0);
            ratingBarView.setRatingCount(totalLevel);
            ratingBarView.setSelectedCount((int) floatLevel);
        }
        // The strip is emptied and imageViews is cleared together, so the index stored as each
        // view's tag always matches its position in imageViews. When the new info has no covers
        // the strip stays empty, while covers and mPosition keep their old values.
        if (imagesLayout != null) {
            imagesLayout.removeAllViews();
            imageViews.clear();
            if (info != null && info.getCovers() != null && info.getCovers().size() > 0) {
                covers = info.getCovers();
                // The selection restarts at the first cover; it is shown large and, below, is the
                // only thumbnail given the border.
                mPosition = 0;
                setHeadCover(info.getCovers().get(mPosition));
                // Each thumbnail is 51dp square with a 5dp margin on both sides, and one params
                // object is shared by all of them.
                int size = ScreenUtils.getInstance().dpToPxInt(51f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(ScreenUtils.getInstance().dpToPxInt(5), 0, ScreenUtils.getInstance().dpToPxInt(5), 0);
                for (int i = 0; i < covers.size(); i++) {
                    View itemView = View.inflate(getContext(), R.layout.item_idnex_user_image_item, null);
                    itemView.setLayoutParams(params);
                    View viewBorder = itemView.findViewById(R.id.view_border);
                    ImageView ivUser = (ImageView) itemView.findViewById(R.id.item_head_cover);
                    // setOutlineProvider exists only from API 21 (Lollipop), so older devices skip
                    // the rounded outline.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ivUser.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPxInt(5)));
                    }
                    viewBorder.setBackgroundResource(i == 0 ? R.drawable.index_head_border : 0);
                    itemView.setTag(i);
                    ImageLoader2.getInstance().load(ivUser, covers.get(i));
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() == null) {
                                return;
                            }
                            // With the selection at 0 and a tap on thumbnail 2, the border is
                            // cleared on imageViews[0] and drawn on imageViews[2], and cover 2 is
                            // loaded into the large icon. Tapping the thumbnail that is already
                            // selected changes nothing, and an untagged view is ignored.
                            int pos = (int) v.getTag();
                            if (mPosition != pos) {
                                View preView = imageViews.get(mPosition);
                                preView.findViewById(R.id.view_border).setBackgroundResource(0);
                                View currentView = imageViews.get(pos);
                                currentView.findViewById(R.id.view_border).setBackgroundResource(R.drawable.index_head_border);
                                if (covers != null && covers.size() > 0) {
                                    setHeadCover(covers.get(pos));
                                }
                            }
                            mPosition = pos;
                        }
                    });
                    // Views are appended in loop order, so index i in imageViews is the view
                    // tagged i.
                    imageViews.add(itemView);
                    imagesLayout.addView(itemView, params);
                }
            }
        }
    }

    /**
     * Builds chips the same way as the teacher layout, but with 8dp horizontal padding and margin
     * and 11dp text. Passing null just empties the row, and an unparseable colour string makes
     * Color.parseColor throw.
     */
    public void setTags(List<TeacherTag> tags) {
        LinearLayout flRoot = (LinearLayout) findViewById(R.id.view_ll_tags);
        if (flRoot == null) {
            return;
        }
        int r = ScreenUtils.getInstance().dpToPxInt(15);
        int h = ScreenUtils.getInstance().dpToPxInt(1);
        int p = ScreenUtils.getInstance().dpToPxInt(8);
        flRoot.removeAllViews();
        if (tags == null) {
            return;
        }
        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tags.size(); i++) {
            TeacherTag tag = tags.get(i);
            TextView tvTag = new TextView(getContext());
            tvTag.setText(tag.getTitle());
            tvTag.setVisibility(VISIBLE);
            tvTag.setBackground(null);
            tvTag.setPadding(p, h, p, h);
            pl.setMargins(p, 0, 0, 0);
            tvTag.setLayoutParams(pl);
            tvTag.setTextColor(Color.parseColor(tag.getText_color()));
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(ScreenUtils.getInstance().dpToPxInt(1), Color.parseColor(tag.getStroke_color()));
            bg.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
            bg.setColor(Color.parseColor(tag.getBack_color()));
            tvTag.setBackground(bg);
            flRoot.addView(tvTag, pl);
        }
    }

    /**
     * Does nothing unless init found the icon view; the loader receives the url exactly as given.
     */
    private void setHeadCover(String url) {
        if (mIconView != null) {
            ImageLoader2.getInstance().load(mIconView, url);
        }
    }
}
