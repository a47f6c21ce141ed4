package com.android.audiolive.teacher.ui.dialog;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.comlib.utils.ScreenUtils;

/**
 * Lets an organisation teacher choose what to open: "1" publishes a course, "2" lists the
 * published courses. A choice dismisses the dialog before it is reported.
 */
public class OrgTypeDialog extends AppCompatDialog {

    private OrgTypeListener listener;

    public interface OrgTypeListener {
        void onOrgTypeSelected(String orgType);
    }

    public static OrgTypeDialog newInstance(FragmentActivity activity) {
        return new OrgTypeDialog(activity);
    }

    public OrgTypeDialog(@NonNull FragmentActivity context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(createItem("发布机构课程", "1"));
        content.addView(createItem("我的机构课程", "2"));
        setContentView(content);
    }

    private TextView createItem(String text, final String orgType) {
        TextView item = new TextView(getContext());
        int padding = ScreenUtils.getInstance().dpToPx(16);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setText(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onOrgTypeSelected(orgType);
                }
            }
        });
        return item;
    }

    public OrgTypeDialog setOrgTypeListener(OrgTypeListener listener) {
        this.listener = listener;
        return this;
    }
}
