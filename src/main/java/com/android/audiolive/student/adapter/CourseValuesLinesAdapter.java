/*
 * Lists credit history lines with a description, a formatted time, a count and a status word
 * translated from the line's type code.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CourseValuesLines;
import com.android.comlib.utils.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseValuesLinesAdapter extends BaseQuickAdapter<CourseValuesLines, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, CourseValuesLines item) {
        bindLines(helper, item);
    }

    public CourseValuesLinesAdapter(@Nullable List<CourseValuesLines> data) {
        super(R.layout.item_course_values_lines_item, data);
    }

    protected void bindLines(BaseViewHolder holder, CourseValuesLines lines) {
        if (lines != null) {
            // The time value is scaled by 1000 by appending "000", then formatted as year, month,
            // day, hours and minutes.
            holder.setText(R.id.item_title, lines.getDesp())
                    .setText(R.id.item_time, DateUtils.getInstance().formatDate(lines.getUpdtime() + "000", "yyyy年MM月dd日  HH:mm"))
                    .setText(R.id.item_num, String.format("%s张", lines.getNum()))
                    .setText(R.id.item_status, translateStatus(lines.getType()));
        }
    }

    /**
     * Maps the codes "1" to "4" to issued, used, returned and expired; any other code yields "未知"
     * (unknown). The type must be non-null, since a switch on a String dereferences it.
     */
    private String translateStatus(String type) {
        String status = "未知";
        switch (type) {
            case "1":
                status = "发放";
                break;
            case "2":
                status = "使用";
                break;
            case "3":
                status = "退回";
                break;
            case "4":
                status = "过期";
                break;
        }
        return status;
    }
}
