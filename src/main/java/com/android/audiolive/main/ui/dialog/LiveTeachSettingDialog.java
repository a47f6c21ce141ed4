/*
 * Dialog for choosing the 25 and/or 50 lesson options and one or more teacher-type tabs, then
 * reporting the choice to a listener. setTabs builds one toggleable TextView per LiveSetTab into
 * the ll_tabs row and keeps them in tabViews, and initViews wires the submit, close and two option
 * buttons. On submit, the selected options become one comma-joined string. That string goes into
 * the listener slot matching the teach type of each selected tab.
 */
package com.android.audiolive.main.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.main.bean.LiveSetTab;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ScreenUtils;
import com.android.comlib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:在线直播授课设置
 */

public class LiveTeachSettingDialog extends BaseDialog {

    public static LiveTeachSettingDialog create(Context context){
        return new LiveTeachSettingDialog(context);
    }

    /**
     * Toggle buttons for the 25 and 50 options; their selected state is the only record of the
     * choice and is read when submit is pressed.
     */
    private TextView option25View;
    private TextView option50View;
    /**
     * Tab views in the order setTabs added them, so index i holds the view whose id was set to i,
     * which the tab click handler relies on; stays null until setTabs runs.
     */
    private List<TextView> tabViews;
    private OnTeachSettingListener submitListener;

    public LiveTeachSettingDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        FileNameUtils.getInstance().register(this);
        setContentView(R.layout.dialog_live_teach_setting);
    }

    @Override
    public void initViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_submit:
                        if(submitListener != null){
                            // With neither option chosen the user gets a toast and the dialog
                            // stays open.
                            if(!option25View.isSelected() && !option50View.isSelected()){
                                ToastUtils.showToast("请选择课时！");
                                return;
                            }

                            // With no tabs built there is no teacher type to report, so the click
                            // does nothing and the dialog stays open.
                            if(tabViews != null && tabViews.size() > 0){
                                StringBuilder sb = new StringBuilder();
                                // Builds "25", "50" or "25,50"; the comma goes in only when both
                                // options are selected.
                                if(option25View.isSelected()){
                                    sb.append("25");
                                }
                                if(option50View.isSelected()){
                                    if(option25View.isSelected()){
                                        sb.append(",");
                                    }
                                    sb.append("50");
                                }

                                String genTabsId1 = null;
                                String genTabsId2 = null;

                                // Each selected tab carrying a LiveSetTab copies the same option
                                // string into the slot for its teach type: "1" fills genTabsId1,
                                // "2" fills genTabsId2, and any other type is ignored. For
                                // example, both options with both tabs selected gives ("25,50",
                                // "25,50"), while only 50 with a type-2 tab gives (null, "50").
                                for (TextView tabView : tabViews) {
                                    if(tabView.isSelected() && tabView.getTag() != null && tabView.getTag() instanceof LiveSetTab){
                                        LiveSetTab tab = (LiveSetTab) tabView.getTag();
                                        if("1".equals(tab.getTeachType())){
                                            genTabsId1 = sb.toString();
                                        }else if("2".equals(tab.getTeachType())){
                                            genTabsId2 = sb.toString();
                                        }
                                    }
                                }

                                // No selected tab, or selected tabs with neither type "1" nor "2",
                                // leave both slots null, so the submit is blocked.
                                if(TextUtils.isEmpty(genTabsId1) && TextUtils.isEmpty(genTabsId2)){
                                    ToastUtils.showToast("请选择发布课时的教师类型！");
                                    return;
                                }

                                // Dismissed before the callback, so the listener runs while the
                                // dialog is already closing.
                                dismiss();
                                submitListener.onTeachSettingSubmit(genTabsId1, genTabsId2);
                            }
                        }
                        break;
                    case R.id.btn_close:
                        dismiss();
                        break;
                    case R.id.btn_25:
                        // The two options toggle independently rather than as a radio pair, so
                        // both may be on at once.
                        option25View.setSelected(!option25View.isSelected());
                        break;
                    case R.id.btn_50:
                        option50View.setSelected(!option50View.isSelected());
                        break;
                }
            }
        };

        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
        findViewById(R.id.btn_close).setOnClickListener(onClickListener);

        option25View = (TextView) findViewById(R.id.btn_25);
        option50View = (TextView) findViewById(R.id.btn_50);

        // 25 starts selected, so a fresh dialog can submit without touching the options.
        option25View.setSelected(true);
        option25View.setOnClickListener(onClickListener);
        option50View.setOnClickListener(onClickListener);

    }

    /**
     * 根据课程类型生成可选的标签
     */
    public LiveTeachSettingDialog setTabs(List<LiveSetTab> tabs) {
        // Rebuilds the tab row from scratch by clearing the old views and tabViews, so repeated
        // calls do not stack tabs; if the layout has no ll_tabs, nothing changes and tabViews is
        // left as it was.
        LinearLayout llTabs = findViewById(R.id.ll_tabs);

        if (llTabs != null) {
            llTabs.removeAllViews();
            if (tabViews == null) {
                tabViews = new ArrayList<>();
            }
            tabViews.clear();

            int hp = ScreenUtils.getInstance().dpToPx(12F);
            int vp = ScreenUtils.getInstance().dpToPx(3F);
            // One LayoutParams instance is shared by every tab, with 8dp side margins; the padding
            // set below is 12dp horizontal and 3dp vertical.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtils.getInstance().dpToPx(8F), 0, ScreenUtils.getInstance().dpToPx(8F), 0);

            if (tabs != null && tabs.size() > 0) {
                for (int i = 0; i < tabs.size(); i++) {
                    LiveSetTab tab = tabs.get(i);
                    TextView textView = new TextView(getContext());
                    textView.setText(tab.getTitle());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
                    textView.setPadding(hp, vp, hp, vp);
                    textView.setBackgroundResource(R.drawable.bg_button_style_solid_selected);
                    textView.setTextColor(Color.parseColor("#000000"));
                    textView.setLayoutParams(params);
                    // The list index doubles as the view id so the click handler can find this
                    // view in tabViews, and the LiveSetTab rides in the tag for the submit step.
                    textView.setId(i);
                    textView.setTag(tab);

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int selection = v.getId();
                            if (tabViews != null && tabViews.size() > selection) {
                                TextView textView = tabViews.get(selection);
                                // Toggles this tab and sets white text when selected and black
                                // otherwise; several tabs can be selected together.
                                textView.setSelected(!textView.isSelected());
                                textView.setTextColor(textView.isSelected() ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
                            }
                        }
                    });

                    tabViews.add(textView);
                    llTabs.addView(textView);
                }

                // 默认选择第一个
                TextView firstView = tabViews.get(0);
                // The first tab is preselected and given the matching white text; this is only
                // reached when tabs is non-empty, so index 0 exists.
                firstView.setSelected(true);
                firstView.setTextColor(firstView.isSelected() ? Color.parseColor("#FFFFFF") : Color.parseColor("#000000"));
            }

        }


        return this;
    }


    public LiveTeachSettingDialog setSubmitListener(OnTeachSettingListener listener) {
        submitListener = listener;
        return this;
    }

    public interface OnTeachSettingListener {
        /**
         * Receives the option string for teach type "1" and for type "2"; either may be null, but
         * the submit step never passes both as null.
         */
        void onTeachSettingSubmit(String genTabsId1, String getTabsId2);
    }

}
