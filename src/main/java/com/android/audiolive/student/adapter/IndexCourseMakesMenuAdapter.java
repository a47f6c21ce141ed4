/*
 * Lists course menu entries by title, colouring the entry whose type equals selectedType in the
 * accent colour and all others black. selectedType comes from the constructor and can be changed
 * with setSelectedType. The row's tag holds its CourseMakeMenus so click handlers can read it.
 */
package com.android.audiolive.student.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.bean.CourseMakeMenus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 课程制作导航列表适配器
 */
public class IndexCourseMakesMenuAdapter extends BaseQuickAdapter<CourseMakeMenus, BaseViewHolder> {

    private String selectedType = "";

    public IndexCourseMakesMenuAdapter(@Nullable List<CourseMakeMenus> data,String typr) {
        super(R.layout.item_course_make_item, data);
        this.selectedType = typr;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseMakeMenus item) {
        bindMenu(helper,item);
    }

    protected void bindMenu(BaseViewHolder holder, final CourseMakeMenus item){
        if(item!=null){
            holder.itemView.setTag(item);
            TextView item_title = holder.getView(R.id.item_title);
            item_title.setText(item.getTitle());
            item_title.setTextColor(selectedType.equals(item.getType())?Color.parseColor("#47BBB0"): Color.parseColor("#000000"));
        }
    }

    /**
     * Only updates the field; rows already bound keep their colour until the adapter rebinds them,
     * for example after notifyDataSetChanged.
     */
    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }
}
