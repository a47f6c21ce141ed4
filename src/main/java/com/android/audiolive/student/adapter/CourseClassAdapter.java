/*
 * Shows instrument categories, each row holding a title and a nested grid of its instruments, and
 * keeps at most one instrument selected across all categories. Each bind creates a fresh grid
 * layout manager and a CourseClassSelectedAdapter over the category's own instrument list, so the
 * inner adapter changes the same objects the outer data holds. Tapping an instrument clears every
 * flag through reset and then marks the tapped one. Tapping a category title clears only that
 * category.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.start.bean.InstrumentClass;
import com.android.audiolive.start.bean.InstrumentInfo;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.view.BoldMediumTextView;
import com.android.comlib.view.IndexGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseClassAdapter extends BaseQuickAdapter<InstrumentClass, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, InstrumentClass item) {
        bindClass(helper, item);
    }

    public CourseClassAdapter(@Nullable List<InstrumentClass> data) {
        super(R.layout.item_course_class_item, data);
    }

    protected void bindClass(BaseViewHolder holder, InstrumentClass clazz) {
        if (clazz != null) {
            ((BoldMediumTextView) holder.getView(R.id.item_tv_title)).setText(clazz.getC_name());
            RecyclerView itemRecyclerView = (RecyclerView) holder.getView(R.id.item_recycler_view);
            // The column count comes from the category's span_weight, which is "4" unless the data
            // sets another value.
            IndexGridLayoutManager layoutManager = new IndexGridLayoutManager(mContext,
                    FileNameUtils.getInstance().parseInt(clazz.getSpan_weight()), GridLayoutManager.VERTICAL, false);
            itemRecyclerView.setLayoutManager(layoutManager);
            final CourseClassSelectedAdapter selectedAdapter = new CourseClassSelectedAdapter(clazz.getInstruments());
            selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Clearing all categories first is what makes the selection exclusive across
                    // rows. Without it, a pick in one category would leave another category's pick
                    // in place.
                    reset();
                    List<InstrumentInfo> infoList = adapter.getData();
                    for (int i = 0; i < infoList.size(); i++) {
                        InstrumentInfo info = infoList.get(i);
                        // Only the tapped position keeps the flag. For example, tapping position 1
                        // of three items leaves the flags false, true, false.
                        if (position == i) {
                            info.setSelected(true);
                        } else {
                            info.setSelected(false);
                        }
                    }
                    // The outer notifyDataSetChanged in reset already rebinds rows; this call also
                    // refreshes the tapped grid's own adapter.
                    adapter.notifyDataSetChanged();
                }
            });
            itemRecyclerView.setAdapter(selectedAdapter);
            // Clears selections only inside this category and leaves other categories untouched.
            holder.getView(R.id.item_noimal_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<InstrumentInfo> infoList = selectedAdapter.getData();
                    for (int i = 0; i < infoList.size(); i++) {
                        InstrumentInfo info = infoList.get(i);
                        info.setSelected(false);
                    }
                    selectedAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Walks every category, skipping those with a null instrument list, then rebinds all rows.
     */
    private void reset() {
        List<InstrumentClass> classes = getData();
        for (InstrumentClass clazz : classes) {
            List<InstrumentInfo> infoList = clazz.getInstruments();
            if (infoList != null) {
                for (InstrumentInfo info : infoList) {
                    info.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }
}
