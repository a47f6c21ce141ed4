/*
 * Bottom sheet that shows a grid of share targets and hands the tapped one to a listener. The
 * constructor inflates the layout and adjusts the window. setShareItems then fills a four-column
 * RecyclerView through ShareAdapter and wires the item and close clicks, so the close button has
 * no handler until that call. Tapping an item dismisses the sheet and passes that item's
 * ShareMenuItemInfo on.
 */
package com.android.audiolive.main.ui.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.audiolive.R;
import com.android.audiolive.adapter.ShareAdapter;
import com.android.audiolive.bean.ShareMenuItemInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class  ShareDialog extends BottomSheetDialog {
    private static final String TAG = "ShareDialog";
    /**
     * Read at click time, so it can be set before or after setShareItems; while it is null, item
     * taps do nothing and the sheet stays open.
     */
    private OnShareItemListener shareListener;

    public static ShareDialog create(Context context){
        return new ShareDialog(context);
    }

    public ShareDialog(Context context) {
        super(context, R.style.ButtomDialogAnimationStyle);
        setContentView(R.layout.dialog_share);
        setupWindow();
    }

    /**
     * Adds the translucent status bar flag and edits the window attributes for wrap-content
     * height, the full default display width and bottom gravity.
     */
    protected void setupWindow() {
        Window window = getWindow();

        //半透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        WindowManager.LayoutParams lp = window.getAttributes();
        Context context = getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();//实例化DisplayMetrics对象
        wm.getDefaultDisplay().getMetrics(dm);//获取屏幕尺寸
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = wm.getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
    }

    public ShareDialog setShareItems(List<ShareMenuItemInfo> menuItemInfos){
        // A null list falls back to four defaults whose SHARE_MEDIA values are QQ, WEIXIN,
        // WEIXIN_CIRCLE and null for the copy entry, so a listener receives a null media for copy.
        if(menuItemInfos == null){
            menuItemInfos  = new ArrayList<>();
            menuItemInfos.add(new ShareMenuItemInfo("QQ", R.drawable.ic_share_qq, SHARE_MEDIA.QQ));
            menuItemInfos.add(new ShareMenuItemInfo("微信", R.drawable.ic_share_weixin, SHARE_MEDIA.WEIXIN));
            menuItemInfos.add(new ShareMenuItemInfo("朋友圈", R.drawable.ic_share_firend, SHARE_MEDIA.WEIXIN_CIRCLE));
            menuItemInfos.add(new ShareMenuItemInfo("复制", R.drawable.ic_share_download, null));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Four columns in a vertical grid, so the four defaults fill exactly one row and any
        // further items wrap onto more rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, OrientationHelper.VERTICAL, false));

        final ShareAdapter shareAdapter = new ShareAdapter(menuItemInfos);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(shareListener != null){
                    dismiss();
                    // The item is read from the adapter's own data by the clicked position, after
                    // the sheet has been dismissed.
                    ShareMenuItemInfo itemInfo = shareAdapter.getData().get(position);
                    shareListener.onShareItemSelected(itemInfo);
                }
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return this;
    }

    public ShareDialog setOnShareItemListener(OnShareItemListener listener){
        this.shareListener = listener;
        return this;
    }

    /**
     * 监听分享item的选择
     */
    public interface OnShareItemListener{
        /**
         * Called once per tap with the chosen item, after the sheet has been dismissed.
         */
        public void onShareItemSelected(ShareMenuItemInfo itemInfo);
    }

}
