/*
 * Renders one teacher entry from a MediaInfo into an inflated layout: a recommend badge, a state
 * label with a coloured dot, the price, the course title, a name line formatted with HTML, tag
 * chips and the first cover image. bindData builds the tag list and hands it to setTags. setTags
 * rebuilds the chip row from scratch each time, so rebinding the same view for another item leaves
 * no stale chips. Child views are looked up by id on every call rather than cached.
 */
package com.android.audiolive.student.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

public class IndexTeachertemLayout extends FrameLayout {
    private static final String TAG = "IndexTeachertemLayout";

    public IndexTeachertemLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndexTeachertemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTeachertemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_index_teacher_layout, this);
    }

    /**
     * Does nothing when info is null, leaving whatever the previous bind showed. The tag argument
     * becomes the first chip, and a second chip built from "3" is appended only when getMaster()
     * returns "1".
     */
    public void bindData(MediaInfo info, String tag) {
        if (info == null) {
            return;
        }
        TextView viewNickName = (TextView) findViewById(R.id.view_item_nickname);
        TextView viewCourseTitle = (TextView) findViewById(R.id.view_item_course_title);
        ShapeTextView viewState = (ShapeTextView) findViewById(R.id.view_state);
        findViewById(R.id.item_recommend).setVisibility("1".equals(info.getIs_recommand()) ? VISIBLE : GONE);
        Drawable drawableState;
        // Any online value other than "1" or "2", including null, falls to the third branch with
        // the red dot; calling equals on the literal keeps a null value from throwing.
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
        // The name is wrapped in bold markup and passed through fromHtml, so the college text
        // follows it in normal weight after a space; a null name or college is concatenated as the
        // text "null".
        viewNickName.setText(FileNameUtils.getInstance().fromHtml("<font><strong>" + info.getTrue_name() + "</strong></font> " + info.getCollege()));
        List<TeacherTag> tags = new ArrayList<>();
        tags.add(new TeacherTag(tag));
        if ("1".equals(info.getMaster())) {
            tags.add(new TeacherTag("3"));
        }
        setTags(tags);
        ImageView viewIcon = (ImageView) findViewById(R.id.view_item_iv_icon);
        // Only the first cover is loaded; with no covers the ImageView keeps its previous image,
        // since nothing clears it.
        if (info.getCovers() != null && info.getCovers().size() > 0) {
            ImageLoader2.getInstance().load(viewIcon, info.getCovers().get(0));
        }
    }

    /**
     * Clears the chip row before the null check, so passing null leaves the row empty. Each chip's
     * colours come from Color.parseColor, which throws IllegalArgumentException if a tag's text,
     * stroke or background colour is not a parseable colour string.
     */
    public void setTags(List<TeacherTag> tags) {
        LinearLayout flRoot = (LinearLayout) findViewById(R.id.view_ll_tags);
        if (flRoot == null) {
            return;
        }
        int r = ScreenUtils.getInstance().dpToPxInt(15);
        int h = ScreenUtils.getInstance().dpToPxInt(1);
        int p = ScreenUtils.getInstance().dpToPxInt(5);
        flRoot.removeAllViews();
        if (tags == null) {
            return;
        }
        // One LayoutParams instance is shared by every chip; each iteration sets the same 5dp left
        // margin on it, so all chips end up with identical spacing.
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
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(ScreenUtils.getInstance().dpToPxInt(1), Color.parseColor(tag.getStroke_color()));
            // Eight equal values give an x and a y radius to each of the four corners, rounding
            // all of them by 15dp.
            bg.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
            bg.setColor(Color.parseColor(tag.getBack_color()));
            tvTag.setBackground(bg);
            flRoot.addView(tvTag, pl);
        }
    }

    private void setHeadCover(String url) {
    }
}
