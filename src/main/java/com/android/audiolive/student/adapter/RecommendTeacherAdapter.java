/*
 * Shows recommended teachers as cards with an avatar and a name, with two cards fitting across the
 * width given by setItemWidth.
 */
package com.android.audiolive.student.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.student.bean.TeacherItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecommendTeacherAdapter extends BaseQuickAdapter<TeacherItem, BaseViewHolder> {
    /**
     * Stays 0 until setItemWidth is called, which would give the cards zero width, so it must be
     * set before rows are bound.
     */
    private int itemWidth;

    @Override
    protected void convert(BaseViewHolder helper, TeacherItem item) {
        bindTeacher(helper, item);
    }

    public RecommendTeacherAdapter(@Nullable List<TeacherItem> data) {
        super(R.layout.item_recommend_teacher_item, data);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    protected void bindTeacher(BaseViewHolder holder, TeacherItem teacher) {
        if (teacher != null) {
            // Gives each card half the given width, so 1000 px gives 500 px per card; the height
            // then wraps its content.
            holder.getView(R.id.item_root_view).getLayoutParams().width = itemWidth / 2;
            holder.getView(R.id.item_root_view).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ImageView icon = (ImageView) holder.getView(R.id.item_user_icon);
            TextView name = (TextView) holder.getView(R.id.item_user_name);
            // The teacher is stored as the button's tag, so the child click handler registered
            // next can tell which card was tapped.
            holder.getView(R.id.item_user_make).setTag(teacher);
            holder.addOnClickListener(R.id.item_user_make);
            name.setText(teacher.getName());
            ImageLoader2.getInstance().loadAvatar(icon,teacher.getPhoto());
        }
    }
}
