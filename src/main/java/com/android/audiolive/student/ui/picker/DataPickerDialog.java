/*
 * A bottom-sheet dialog that shows strings on a WheelView and hands the chosen index and text to a
 * PickerSelectListener when submit is pressed. Setters return the dialog, so calls can be chained
 * after create. setItems and setSelectedIndex act on the wheel, so they take effect only once
 * initViews has assigned it. Dismissing the dialog clears the wheel's child views.
 */
package com.android.audiolive.student.ui.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.student.view.WheelView;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.LogUtil;

import java.util.List;

public class DataPickerDialog extends BaseDialog {

    private static final String TAG = "DataPickerDialog";
    private WheelView wheelView;
    private List<String> items;
    private PickerSelectListener listener;
    private int selectedIndex = 0;

    public DataPickerDialog(Activity context) {
        super(context, R.style.ButtomDialogAnimationStyle);
        setContentView(R.layout.dialog_picker_data);
        setGravity(Gravity.BOTTOM);
    }

    public static DataPickerDialog create(Activity activity) {
        return new DataPickerDialog(activity);
    }

    @Override
    public void initViews() {
        wheelView = (WheelView) findViewById(R.id.view_wheel);
        wheelView.setOffset(2);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                LogUtil.debug(TAG, "onSelected-->selectedIndex:" + selectedIndex + ",item:" + item);
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the submit button does nothing and the dialog stays open.
                if (listener != null) {
                    // The dialog is dismissed before the listener is told the chosen index and
                    // item.
                    dismiss();
                    listener.onItemSelected(wheelView.getSeletedIndex(), wheelView.getSeletedItem());
                }
            }
        });
    }

    /**
     * 设置副标题
     */
    public DataPickerDialog setSubTitle(String subTitle) {
        ((TextView) findViewById(R.id.tv_sub_ttile)).setText(subTitle);
        return this;
    }

    /**
     * 设置副标题颜色
     */
    public DataPickerDialog setSubTitleColor(int tColor) {
        ((TextView) findViewById(R.id.tv_sub_ttile)).setTextColor(tColor);
        return this;
    }

    /**
     * 设置数据
     */
    public DataPickerDialog setItems(List<String> items) {

        // Skipped while wheelView is still null, that is, before initViews has run.
        if (wheelView != null) {
            wheelView.setItems(items);
        }
        return this;
    }

    /**
     * 设置默认被选中项
     */
    public DataPickerDialog setSelectedIndex(int selectedIndex) {
        // Like setItems, this has no effect until initViews has assigned wheelView.
        if (wheelView != null) {
            wheelView.setSeletion(selectedIndex);
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (wheelView != null) {
            // Clears the wheel's child views every time the dialog is dismissed.
            wheelView.removeAllViews();
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public DataPickerDialog setOnSelectedListener(PickerSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PickerSelectListener {
        void onItemSelected(int index, String itemValue);
    }


}
