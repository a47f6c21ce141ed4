/*
 * Shows followed teachers in a list, filling each row's name, college and avatar from a
 * FollowTearchsInfo. The row's unfollow button and avatar container are both tagged with the
 * teacher's user id and registered as child click targets. The hosting screen receives those
 * clicks through BaseQuickAdapter's child-click listener and can read the id from the view tag.
 */
package com.android.audiolive.student.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.android.audiolive.R;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.student.bean.FollowTearchsInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 关注老师列表适配器
 */
public class FollowTearchsAdapter extends BaseQuickAdapter<FollowTearchsInfo, BaseViewHolder> {

    public FollowTearchsAdapter(Context context, @Nullable List<FollowTearchsInfo> data) {
        super(R.layout.item_follow_tearchs_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowTearchsInfo item) {
        bindFollow(helper,item);
    }

    protected void bindFollow(BaseViewHolder holder, final FollowTearchsInfo item){
        if(item!=null){
            holder.setText(R.id.item_name,item.getTrue_name());
            holder.setText(R.id.item_teacher_record,item.getCollege());
            ImageView iv_user = holder.getView(R.id.user_icon);
            ImageLoader2.getInstance().loadHead(iv_user,item.getAvatar());
            // Both clickable views carry the same user id, so a click handler needs only the tag
            // and not the row position.
            holder.getView(R.id.btn_un_collect).setTag(item.getUserid());
            holder.getView(R.id.rl_user_icon).setTag(item.getUserid());
            holder.addOnClickListener(R.id.btn_un_collect);
            holder.addOnClickListener(R.id.rl_user_icon);
        }
    }
}
