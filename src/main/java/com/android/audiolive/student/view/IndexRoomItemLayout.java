/*
 * Card view for one bookable teacher entry. setData fills the status, price, title and name line
 * from a MakesDataItem. It also builds the tag chips, either a grade icon or a star rating, and a
 * strip of cover thumbnails. The thumbnails and the large icon view share state: covers holds the
 * current list and mPosition the selected index, which starts at 0. Tapping a thumbnail moves the
 * highlight border to it and loads its cover into the icon view. setData can be called again on
 * the same view, because it clears the strip and the thumbnail list before rebuilding them.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.student.bean.MakesDataItem;
import com.android.audiolive.student.bean.TeacherTag;
import com.android.audiolive.view.RatingBarView;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.LogUtil;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.RoundOutlineProvider;
import com.android.comlib.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

public class IndexRoomItemLayout extends FrameLayout {

    private static final String TAG = "IndexRoomItemLayout";
    /**
     * Horizontal strip that receives one inflated thumbnail per cover. If the layout lacks this
     * view it stays null and no thumbnails are built.
     */
    private LinearLayout itemsContainer;
    /**
     * Thumbnails in the same order as the covers list, so the index from a view's tag maps
     * directly to both lists.
     */
    private List<View> imageViews;
    private List<String> covers;
    /**
     * Index of the thumbnail that is currently highlighted and shown in mIconView.
     */
    private int mPosition;

    private ImageView mIconView;

    public IndexRoomItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndexRoomItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexRoomItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the content layout into this view and caches the views that every setData call
     * reuses.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.view_index_room_layout, this);

        itemsContainer = (LinearLayout) findViewById(R.id.view_images);
        imageViews = new ArrayList<>();

        mIconView = (ImageView) findViewById(R.id.view_item_iv_icon);
    }

    public void setData(MakesDataItem data, String courseType) {
        TextView nickname = (TextView) findViewById(R.id.view_item_nickname);
        TextView course_title = (TextView) findViewById(R.id.view_item_course_title);
        Drawable leftDrawable;
        ShapeTextView state = (ShapeTextView) findViewById(R.id.view_state);
        // The online code picks both the label and the dot drawn to its left: "1" gives green, "2"
        // gives gray, and any other value, null included, gives red.
        if ("1".equals(data.getOnline())) {
            state.setText("在线");
            leftDrawable = getResources().getDrawable(R.drawable.arice_dot_green);
        } else if ("2".equals(data.getOnline())) {
            leftDrawable = getResources().getDrawable(R.drawable.arice_dot_gray);
            state.setText("不在线");
        } else {
            leftDrawable = getResources().getDrawable(R.drawable.arice_dot_red);
            state.setText("可预约");
        }
        state.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        TextView price = (TextView) findViewById(R.id.item_price);
        price.setText(String.format("%s 魔豆/课时", data.getCourse_fee()));
        course_title.setText(data.getCourse_title());
        // Builds one line as formatted name, space, college, space, experience; a null college or
        // experience is appended as the text "null".
        nickname.setText(new StringBuilder(FileNameUtils.getInstance().formatName(data.getTrue_name())).append(" ").append(data.getCollege()).append(" ").append(data.getExperience()).toString());
        // The course type becomes the first chip. A second chip built from code "3" is added only
        // when the master flag is "1".
        List<TeacherTag> tags = new ArrayList<>();
        tags.add(new TeacherTag(courseType));
        if ("1".equals(data.getMaster())) {
            tags.add(new TeacherTag("3"));
        }
        setTags(tags);
        ImageView courseGrade = findViewById(R.id.ic_course_grade);

        RatingBarView ratingBar = findViewById(R.id.rating_star);
        float floatLevel = FileNameUtils.getInstance().parseFloat(data.getLevel());
        // Rounding up gives the number of stars drawn, while the cast below truncates to give the
        // filled ones. A level of 3.5 gives 4 stars with 3 filled; a level of 4.0 gives 4 stars
        // with 4 filled.
        int totalLevel = (int) Math.ceil(floatLevel); // 总等级
        LogUtil.debug(TAG, "setData-->totalLevel:" + totalLevel + ",floatLevel:" + floatLevel + ",type:" + data.getCourse_type());
        // Course type "1" shows a grade badge and hides the stars by setting both counts to 0.
        // Other types clear the badge with resource 0 and show the rating.
        if ("1".equals(data.getCourse_type())) {
            courseGrade.setImageResource(R.drawable.ic_level_zhuke);
            ratingBar.setRatingCount(0);
            ratingBar.setSelectedCount(0);
        } else {
            courseGrade.setImageResource(0);
            ratingBar.setRatingCount(totalLevel);
            ratingBar.setSelectedCount((int) floatLevel);
        }

        if (itemsContainer != null) {
            // Clearing both the container and the list keeps the indices in imageViews in step
            // with the tags set below when the view is bound again.
            itemsContainer.removeAllViews();
            imageViews.clear();


            // 头像集合
            List<String> images = null;
            if (data != null && data.getCovers() != null && data.getCovers().size() > 0) {
                images = data.getCovers();
                covers = images;
                // Resets the selection to the first cover and shows that cover in the large icon.
                mPosition = 0;
                setHeadCover(data.getCovers().get(mPosition));
                // A single 51dp square LayoutParams with 5dp side margins is shared by every
                // thumbnail.
                int width = ScreenUtils.getInstance().dpToPxInt(51);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(ScreenUtils.getInstance().dpToPxInt(5), 0, ScreenUtils.getInstance().dpToPxInt(5), 0);
                for (int i = 0; i < images.size(); i++) {
                    View imageView = inflate(getContext(), R.layout.item_idnex_user_image_item, null);
                    imageView.setLayoutParams(params);

                    View border = imageView.findViewById(R.id.view_border);
                    ImageView imgview = (ImageView) imageView.findViewById(R.id.item_head_cover);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Rounded 5dp outline clipping is applied only on Lollipop and later,
                        // where View outline providers exist.
                        imgview.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPxInt(5)));
                    }
                    // Only the first thumbnail starts with the border, which matches mPosition 0.
                    border.setBackgroundResource(i == 0 ? R.drawable.index_head_border : 0);
                    // The Integer index tag is how the click listener finds its own position in
                    // imageViews and covers.
                    imageView.setTag(i);
                    ImageLoader2.getInstance().load(imgview, (Object) images.get(i));
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() != null) {
                                int position = (int) v.getTag();
                                // Tapping the thumbnail that is already selected changes nothing.
                                // Otherwise the border moves from the old index to the new one,
                                // for example from 0 to 2, and cover 2 is loaded.
                                if (mPosition != position) {
                                    View view = imageViews.get(mPosition);
                                    view.findViewById(R.id.view_border).setBackgroundResource(0);
                                    View vv = imageViews.get(position);
                                    vv.findViewById(R.id.view_border).setBackgroundResource(R.drawable.index_head_border);
                                    if (covers != null && covers.size() > 0) {
                                        setHeadCover(covers.get(position));
                                    }
                                }
                                mPosition = position;
                            }
                        }
                    });
                    imageViews.add(imageView);
                    itemsContainer.addView(imageView, params);
                }
            }
        }
    }

    /**
     * Rebuilds the chip row from scratch; a null list leaves it empty. Each chip is 11dp text with
     * 8dp horizontal and 1dp vertical padding, an 8dp left margin and a 15dp rounded outline. Its
     * text, stroke and fill colors come from the tag, and Color.parseColor throws
     * IllegalArgumentException if any of those strings is not a valid color.
     */
    public void setTags(List<TeacherTag> tags) {
        LinearLayout tagLayout = (LinearLayout) findViewById(R.id.view_ll_tags);
        if (tagLayout != null) {
            int cornerRadius = ScreenUtils.getInstance().dpToPxInt(15);
            int strokeWidth = ScreenUtils.getInstance().dpToPxInt(1);
            int padding = ScreenUtils.getInstance().dpToPxInt(8);
            tagLayout.removeAllViews();
            if (tags != null) {
                // One LayoutParams object is shared by every chip, and its margins are set to the
                // same value on each pass.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < tags.size(); i++) {
                    TeacherTag tag = tags.get(i);
                    TextView textView = new TextView(getContext());
                    textView.setText(tag.getTitle());
                    textView.setVisibility(View.VISIBLE);
                    textView.setBackground(null);
                    textView.setPadding(padding, strokeWidth, padding, strokeWidth);
                    layoutParams.setMargins(padding, 0, 0, 0);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextColor(Color.parseColor(tag.getText_color()));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setStroke(ScreenUtils.getInstance().dpToPxInt(1), Color.parseColor(tag.getStroke_color()));
                    // 设置圆角矩形的各个角的曲率半径
                    drawable.setCornerRadii(new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                    drawable.setColor(Color.parseColor(tag.getBack_color()));
                    textView.setBackground(drawable);
                    tagLayout.addView(textView, layoutParams);
                }
            }
        }
    }

    /**
     * Does nothing when the icon view was not found in the layout.
     */
    private void setHeadCover(String icon) {
        if (mIconView != null) {
            ImageLoader2.getInstance().load(mIconView, (Object) icon);
        }
    }
}
