/*
 * Binds the "mine" tab's settings list with two row styles chosen by item type. Type 1 is a plain
 * entry with icon, title, divider and spacer, and type 2 is a display-only switch entry. Plain
 * rows keep their item in the row view's tag. Switch rows register a click on their root view and
 * read their on/off state from AppSettings rather than from the item.
 */
package com.android.audiolive.index.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.config.AppSettings;
import com.android.audiolive.image.ImageLoader;
import com.android.audiolive.index.bean.MineItem;
import com.android.comlib.view.CommenItemLayout;
import com.android.comlib.view.SwitchButton;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的标签Adapter
 */
public class IndexMineAdapter extends BaseMultiItemQuickAdapter {

    public IndexMineAdapter(List data) {
        super(data);
        // 0,表示空布局
        addItemType(0, R.layout.item_unknown);
        // 普通item样式
        addItemType(1, R.layout.item_index_mine_tab);
        // 开关样式
        addItemType(2, R.layout.item_index_mine_selected_tab);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MineItem) item);
    }

    /**
     * Unlike the other adapters there is no null check here; type 0 and any unlisted code bind
     * nothing.
     */
    protected void bindItem(BaseViewHolder holder, MineItem item) {
        switch (item.getItemType()){
            case 1:bindCommonItem(holder,item);break;
            case 2:bindSwitchItem(holder,item);break;
        }
    }

    /*绑定普通按钮*/
    private void bindCommonItem(BaseViewHolder holder, MineItem item){
        CommenItemLayout itemLayout=(CommenItemLayout)holder.getView(R.id.item_item_layout);
        itemLayout.setItemTitle(item.getTitle());
        ImageLoader.getInstance().displayImage(itemLayout.getItemIcon(),item.getIcon());
        //设置分割线
        itemLayout.setLineVisible(item.getIsLine().equals("1")?true:false);
        //设置间隔条
        itemLayout.setSpaceVisible(item.getIsSpace().equals("1")?true:false);
        //记录TAG
        holder.itemView.setTag(item);
    }
    /*绑定开关按钮*/
    private void bindSwitchItem(BaseViewHolder holder, MineItem item){
        ImageView item_icon=(ImageView)holder.getView(R.id.view_item_icon);
        TextView item_title=(TextView)holder.getView(R.id.view_item_title);
        SwitchButton setting_switch_btn=(SwitchButton)holder.getView(R.id.setting_switch_btn);
        item_title.setText(item.getTitle());
        //禁用开关，只做展示
        setting_switch_btn.setEnabled(false);
        setting_switch_btn.setChecked("1".equals(AppSettings.getInstance().getSwitchState()));

        //设置icon
        ImageLoader.getInstance().displayImage(item_icon,item.getIcon());
        // Taps on the row root are reported through the item-child click listener instead of the
        // switch itself.
        holder.addOnClickListener(R.id.item_root_view);
    }

}
