/*
 * Lists teaching-report entries, with a type string fixed at construction deciding each row's
 * wording. With type "1", rows show the plain title and a "填写陪练单" button. With any other type, the
 * title gains the rating and the button reads "查看陪练单". Row margins depend on position so the list
 * has wider padding at its ends, and the button and user-icon area carry the item and course id in
 * their tags for the child click listener.
 */
package com.android.audiolive.index.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.audiolive.R;
import com.android.audiolive.image.ImageLoader;
import com.android.audiolive.index.bean.TeachReportItem;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexTeachOlderAdapter extends BaseQuickAdapter {
    private final String mType;
    private int horizontalMargin, verticalMargin;

    public IndexTeachOlderAdapter(Context context, @Nullable List<TeachReportItem> data, String type) {
        super(R.layout.item_index_teach_older_item, data);
        mType = type;
        // Converted once here: 20dp for the sides and list ends, 10dp for half the gap between
        // rows.
        horizontalMargin = ScreenUtils.getInstance().dpToPx(20);
        verticalMargin = ScreenUtils.getInstance().dpToPx(10);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (TeachReportItem) item);
    }

    protected void bindItem(BaseViewHolder holder, TeachReportItem item) {
        if (item != null) {
            // With title "Lesson" and rating "A", a non-"1" type shows "Lesson 获得评级:A".
            String content = "1".equals(mType) ? item.getTitle() : item.getTitle() + " 获得评级:" + item.getRemark_level();
            holder.setText(R.id.tv_user_name, FileNameUtils.getInstance().formatName(item.getNickname()))
                    .setText(R.id.tv_course_name, content)
                    .setText(R.id.item_time, item.getCourse_date() + " " + item.getCourse_time());
            //设置按钮
            ShapeTextView btn_state = holder.getView(R.id.btn_state);
            btn_state.setText("1".equals(mType) ? "填写陪练单" : "查看陪练单");
            btn_state.setTag(item);
            LinearLayout item_root_view = holder.getView(R.id.item_root_view);

            // The cast holds only while the row's root view sits inside a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item_root_view.getLayoutParams();
            // The first row gets a 20dp top margin, the last row a 20dp bottom margin, and each
            // gap between rows is 10 + 10 = 20dp. With a single item, position 0 takes the first
            // branch, so its bottom margin is 10dp.
            if (holder.getAdapterPosition() == 0) {
                params.setMargins(horizontalMargin, horizontalMargin, horizontalMargin, verticalMargin);
            } else if (holder.getAdapterPosition() == getData().size() - 1) {
                params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, horizontalMargin);
            } else
                params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

            // Reassigning the params makes the view apply the changed margins.
            item_root_view.setLayoutParams(params);
            // The icon area carries only the course id, while the button carries the whole item.
            holder.getView(R.id.rl_user_icon).setTag(item.getCourse_id());

            holder.addOnClickListener(R.id.btn_state, R.id.rl_user_icon);

            ImageView imageView = (ImageView) holder.getView(R.id.iv_user_icon);

            //设置用户头像
            ImageLoader.getInstance().displayAvatar(imageView, item.getAvatar());

        }
    }
}
