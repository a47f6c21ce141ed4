/*
 * Binds training-report rows whose content depends on a type string fixed at construction. Type
 * "1" shows the plain course title and a button to fill in the practice sheet. Any other type
 * appends the earned rating and offers to view the sheet. Edge margins of 20dp and gap margins of
 * 10dp are converted to pixels once and then applied per row by position. The state button carries
 * the whole item and the avatar area carries the course id, and both are child click targets.
 */
package com.android.audiolive.main.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.main.bean.TeachReportItem;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexTeachOlderAdapter extends BaseQuickAdapter<TeachReportItem, BaseViewHolder> {

    private final String mType;
    private int edgeMargin;
    private int gapMargin;

    public IndexTeachOlderAdapter(Context context, @Nullable List<TeachReportItem> data, String type) {
        super(R.layout.item_index_teach_older_item, data);
        mType = type;
        edgeMargin = ScreenUtils.getInstance().dpToPx(20);
        gapMargin = ScreenUtils.getInstance().dpToPx(10);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeachReportItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, TeachReportItem item) {
        if (item != null) {
            // For a type other than "1", a title "Piano" with level "A" becomes "Piano 获得评级:A".
            String courseTitle = "1".equals(mType) ? item.getTitle() : (item.getTitle() + " " + "获得评级:" + item.getRemark_level());
            holder.setText(R.id.tv_user_name, FileNameUtils.getInstance().formatName(item.getNickname()))
                    .setText(R.id.tv_course_name, courseTitle)
                    .setText(R.id.item_time, item.getCourse_date() + " " + item.getCourse_time());

            //按钮状态
            ShapeTextView stateView = holder.getView(R.id.btn_state);
            stateView.setText("1".equals(mType) ? "填写陪练单" : "查看陪练单");
            stateView.setTag(item);

            LinearLayout rootView = holder.getView(R.id.item_root_view);
            // The cast requires the row root to sit inside a FrameLayout; any other parent's
            // params would throw ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            // The first row gets a 20dp top margin and the last row a 20dp bottom margin, while
            // inner edges use 10dp, so adjacent rows sit 20dp apart. A single-item list takes this
            // first branch and ends with a 10dp bottom margin.
            if (holder.getAdapterPosition() == 0) {
                params.setMargins(edgeMargin, edgeMargin, edgeMargin, gapMargin);
            } else if (holder.getAdapterPosition() == getData().size() - 1) {
                params.setMargins(edgeMargin, gapMargin, edgeMargin, edgeMargin);
            } else {
                params.setMargins(edgeMargin, gapMargin, edgeMargin, gapMargin);
            }
            // Setting the params back makes the view lay out again with the new margins.
            rootView.setLayoutParams(params);

            // The avatar area carries the course id, not the item, unlike the state button.
            holder.getView(R.id.rl_user_icon).setTag(item.getCourse_id());
            holder.addOnClickListener(R.id.btn_state, R.id.rl_user_icon);

            //设置用户头像
            ImageView userIcon = holder.getView(R.id.iv_user_icon);
            ImageLoader2.getInstance().loadHead(userIcon, item.getAvatar());
        }
    }
}
