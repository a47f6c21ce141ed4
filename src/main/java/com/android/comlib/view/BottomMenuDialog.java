/*
 * Shows a list of MenuItem entries in a bottom sheet and reports the chosen item's ID through one
 * listener. The constructor inflates the layout, adjusts the window, then builds the RecyclerView
 * and its adapter, so menuAdapter exists before any caller can reach setMenuItems. A tap reads the
 * MenuItem stored as the row view's tag and dismisses the dialog before the listener runs; rows
 * with ID 0 dismiss without a callback. Setters return this so calls can be chained after create.
 */
package com.android.comlib.view;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.audiolive.R;
import com.android.comlib.adapter.MenuAdapter;
import com.android.comlib.base.listener.OnItemClickListener;
import com.android.comlib.bean.MenuItem;

import java.util.List;

public class BottomMenuDialog extends BottomSheetDialog {

    private MenuAdapter menuAdapter;

    /**
     * Same as the constructor, so setup can be chained, e.g.
     * create(activity).setMenuItems(items).setOnMenuItemClickListener(l).show().
     */
    public static BottomMenuDialog create(Activity context) {
        return new BottomMenuDialog(context);
    }

    public BottomMenuDialog(Activity context) {
        super(context, R.style.ButtomDialogAnimationStyle);
        setContentView(R.layout.lib_dialog_commend_menu);
        setupWindow();
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        menuAdapter = new MenuAdapter(getContext());
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i, long l) {
                // With no listener set, or a row without a MenuItem tag, the tap is ignored
                // entirely and the dialog stays open.
                if (itemClickListener != null && view.getTag() != null && view.getTag() instanceof MenuItem) {
                    MenuItem menuItem = (MenuItem) view.getTag();
                    if (menuItem.getItemID() == 0) {
                        //点击事件列表Item为空值或无效值，就不进行回调

                        dismiss();
                    } else {
                        dismiss();
                        itemClickListener.onMenuItemClick(view, menuItem.getItemID());
                    }
                }
            }
        });
        recyclerView.setAdapter(menuAdapter);
    }

    /**
     * Requests a translucent status bar, then sets bottom gravity, full display width and
     * wrap-content height on the attribute object returned by getAttributes.
     */
    protected void setupWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = windowManager.getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM;
    }

    /**
     * Hands the list straight to the adapter's setNewData; the constructor has already created the
     * adapter, so the null check only guards a call made before that.
     */
    public BottomMenuDialog setMenuItems(List<MenuItem> menuItems) {
        if (menuAdapter != null) {
            menuAdapter.setNewData(menuItems);
        }
        return this;
    }

    public BottomMenuDialog setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.itemClickListener = menuItemClickListener;
        return this;
    }

    /**
     * Read at tap time rather than when items are set, so it may be assigned before or after
     * setMenuItems or show.
     */
    private OnMenuItemClickListener itemClickListener;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int itemId);
    }

}
