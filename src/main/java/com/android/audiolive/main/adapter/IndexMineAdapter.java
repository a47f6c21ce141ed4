/*
 * Renders the "mine" menu as a multi-type list. Type 1 rows are plain menu entries drawn through
 * an item layout, and type 2 rows show a title, an icon and a switch that reflects the online flag
 * in the user session. Each item's getItemType picks both the layout registered in the constructor
 * and the binder chosen in bindItem. Menu rows carry their item as the row view's tag, while
 * switch rows register their root view as a child click target.
 */
package com.android.audiolive.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.date.ImageLoader2;
import com.android.audiolive.main.bean.MineItem;
import com.android.comlib.view.CommenItemLayout;
import com.android.comlib.view.SwitchButton;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexMineAdapter extends BaseMultiItemQuickAdapter<MineItem, BaseViewHolder> {

    public IndexMineAdapter(List<MineItem> data) {
        super(data);
        // Type 0 maps to a placeholder layout and, like any other type not handled by the switch,
        // gets no binding in bindItem.
        addItemType(0, R.layout.item_unknown);
        addItemType(1, R.layout.item_index_mine_tab);
        addItemType(2, R.layout.item_index_mine_selected_tab);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, MineItem item) {
        switch (item.getItemType()) {
            case 1:
                bindTabItem(holder, item);
                break;
            case 2:
                bindSwitchItem(holder, item);
                break;
        }
    }

    private void bindTabItem(BaseViewHolder holder, MineItem item) {
        CommenItemLayout layout = holder.getView(R.id.item_item_layout);
        layout.setItemTitle(item.getTitle());
        ImageLoader2.getInstance().load(layout.getItemIcon(), item.getIcon());
        // Only the exact string "1" shows the divider or the gap.
        layout.showLine(item.getIsLine().equals("1"));
        layout.showSpace(item.getIsSpace().equals("1"));
        // The tag is set on the whole row, so an item click handler can read the MineItem back
        // from the clicked view.
        holder.itemView.setTag(item);
    }

    private void bindSwitchItem(BaseViewHolder holder, MineItem item) {
        //图标
        ImageView tabIcon = holder.getView(R.id.view_item_icon);
        //标题
        TextView title = holder.getView(R.id.view_item_title);
        //开关按钮
        SwitchButton switchBtn = holder.getView(R.id.setting_switch_btn);
        //设置标题
        title.setText(item.getTitle());
        //设置开关按钮
        switchBtn.setEnabled(false);
        // Because the switch is disabled, it cannot be toggled by touch. Its state is read again
        // from the session on every bind, so a changed online flag shows only once the row is
        // rebound.
        switchBtn.setChecked("1".equals(UserSession.getInstance().getOnline2()));
        //加载图标
        ImageLoader2.getInstance().load(tabIcon, item.getIcon());
        // Taps are taken through the root view as a child click, not through the disabled switch.
        holder.addOnClickListener(R.id.item_root_view);
    }
}
