/*
 * Draws one instrument as a shaped text chip whose text color, background and stroke follow its
 * selected flag.
 */
package com.android.audiolive.student.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.comlib.view.ShapeTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseClassSelectedAdapter extends BaseQuickAdapter<InstrumentInfo, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, InstrumentInfo item) {
        bindInstrument(helper, item);
    }

    public CourseClassSelectedAdapter(@Nullable List<InstrumentInfo> data) {
        super(R.layout.item_course_class_selected_item, data);
    }

    protected void bindInstrument(BaseViewHolder holder, InstrumentInfo instrument) {
        if (instrument != null) {
            ShapeTextView textView = (ShapeTextView) holder.getView(R.id.item_text);
            textView.setText(instrument.getName());
            // Selected chips use teal text and stroke, with the same teal at low alpha behind
            // them. Unselected chips use grey text and stroke over a faint translucent black
            // background. In each eight-digit color string the alpha byte comes first.
            textView.setTextColor(instrument.isSelected() ? Color.parseColor("#47BBB0") : Color.parseColor("#777777"));
            textView.setBackGroundSelectedColor(instrument.isSelected() ?
                    Color.parseColor("#2647BBB0") : Color.parseColor("#26000000"));
            textView.setStrokeColor(instrument.isSelected() ? Color.parseColor("#47BBB0") : Color.parseColor("#777777"));
        }
    }
}
