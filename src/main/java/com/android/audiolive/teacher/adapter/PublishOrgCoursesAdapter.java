/*
 * Renders a list of PublishInto slots as name labels, choosing the background drawable, the text
 * colour and sometimes a replacement label from the slot's CourseInfo, its type, its selection
 * flag and whether its start time has passed. convert casts each element and passes it to
 * bindItem, which sets the name and tag first and then lets applyItemStyle override them.
 * selectedIndex is only stored and returned here; the styling reads item.isSelected() instead.
 */
package com.android.audiolive.teacher.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.teacher.bean.CourseInfo;
import com.android.audiolive.teacher.bean.PublishInto;
import com.android.comlib.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PublishOrgCoursesAdapter extends BaseQuickAdapter {

    /**
     * Starts at 0 and changes only through setSelectedIndex; nothing in this class reads it when
     * binding rows.
     */
    private int selectedIndex = 0;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        bindItem(baseViewHolder, (PublishInto) o);
    }

    public PublishOrgCoursesAdapter(@Nullable List data) {
        super(R.layout.item_publish_course_item, data);
    }

    protected void bindItem(BaseViewHolder helper, PublishInto item) {
        if (item != null) {
            TextView nameTV = helper.getView(R.id.item_name);
            nameTV.setText(item.getName());
            helper.itemView.setTag(item);
            // Runs after the name is set because some branches replace that text with a fixed
            // status label.
            applyItemStyle(helper, item);
        }
    }

    /**
     * 设置pl样式
     *
     * @param helper
     * @param item
     */
    private void applyItemStyle(BaseViewHolder helper, PublishInto item) {
        LogUtils.d(TAG, "setPLItem-->");
        TextView nameTV = helper.getView(R.id.item_name);
        // Compared directly with getStart_time(), so the expiry checks only work if start times
        // are epoch milliseconds.
        long currentTime = System.currentTimeMillis();
        if (item.getCourseInfo() != null) {
            // Only type "3" with a CourseInfo is styled by booking state; every other type with a
            // CourseInfo is styled by time alone.
            if ("3".equals(item.getType())) {
                CourseInfo courseInfo = item.getCourseInfo();
                // 0可预约
                if (courseInfo.getState().equals("0")) {
                    // 过期判断
                    if (item.getStart_time() < currentTime) {
                        // The check is strict: a start of 1000 with now at 1001 is expired, while
                        // a start equal to now counts as still valid.
                        nameTV.setBackgroundResource(R.drawable.bg_broad_black_radius_5);
                        nameTV.setTextColor(Color.parseColor("#000000"));
                        nameTV.setText("已失效");
                    } else {
                        // 正常
                        nameTV.setBackgroundResource(R.drawable.bg_fill_style_radius_5);
                        nameTV.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else if (courseInfo.getState().equals("1")) {
                    // State "1" gets the booked style and label whatever the start time.
                    nameTV.setBackgroundResource(R.drawable.bg_fill_red_radius_5);
                    nameTV.setTextColor(Color.parseColor("#FFFFFF"));
                    nameTV.setText("已预约");
                } else if (courseInfo.getState().equals("2")) {
                    // 已完成
                    nameTV.setBackgroundResource(R.drawable.bg_fill_style_radius_5);
                    nameTV.setTextColor(Color.parseColor("#FFFFFF"));
                    nameTV.setText("已完成");
                } else {
                    // 其他状态
                    nameTV.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    // For any unrecognised state the name text from bindItem is kept and only the
                    // styling changes.
                    nameTV.setTextColor(Color.parseColor("#C0C0C0"));
                }
            } else {
                // 判断日期
                if (item.getStart_time() < currentTime) {
                    // 过期
                    nameTV.setBackgroundResource(R.drawable.bg_broad_qian_gray_radius_5);
                    // Same past/future styling as an unselected slot with no CourseInfo below.
                    nameTV.setTextColor(Color.parseColor("#DBDBDB"));
                } else {
                    // 未过期
                    nameTV.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    nameTV.setTextColor(Color.parseColor("#ACACAC"));
                }
            }
        } else {
            // Selection takes precedence over time, so a selected slot whose start has passed
            // still gets the highlight style.
            if (item.isSelected()) {
                nameTV.setBackgroundResource(R.drawable.bg_broad_style_radius_5);
                nameTV.setTextColor(Color.parseColor("#47BBB0"));
            } else {
                if (item.getStart_time() < currentTime) {
                    // 过期
                    nameTV.setBackgroundResource(R.drawable.bg_broad_qian_gray_radius_5);
                    nameTV.setTextColor(Color.parseColor("#DBDBDB"));
                } else {
                    // 未过期
                    nameTV.setBackgroundResource(R.drawable.bg_broad_gray_radius_5);
                    nameTV.setTextColor(Color.parseColor("#ACACAC"));
                }
            }
        }

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
