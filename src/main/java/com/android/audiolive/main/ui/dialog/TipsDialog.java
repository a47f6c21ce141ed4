/*
 * Centred tip dialog whose content, confirm label, text style and cancel behaviour are set through
 * chained setters that each return the same dialog. The start and close buttons both only dismiss
 * it, and no result is reported back to the caller.
 */
package com.android.audiolive.main.ui.dialog;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;

public class TipsDialog extends BaseDialog {

    public static TipsDialog create(Context context){
        return new TipsDialog(context);
    }

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_tips);
        FileNameUtils.getInstance().register(this);
    }

    @Override
    public void initViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One handler serves both buttons, so confirm and close behave identically.
                dismiss();
            }
        };

        findViewById(R.id.btn_start).setOnClickListener(onClickListener);
        findViewById(R.id.btn_close).setOnClickListener(onClickListener);
    }

    /**
     * Only delegates to the base class, so dismissing behaves exactly as in BaseDialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public TipsDialog setContent(String content) {
        TextView contentView = (TextView) findViewById(R.id.dialog_content);
        // Null or empty content leaves the layout's existing text in place; otherwise the text is
        // parsed as HTML, so tags are rendered and a literal < or & must be escaped.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(Html.fromHtml(content));
        }
        return this;
    }

    public TipsDialog setConfirmText(String text){
        ((TextView)findViewById(R.id.btn_start)).setText(text);
        return this;
    }

    public TipsDialog setContentTextSize(int size){
        TextView contentView = (TextView) findViewById(R.id.dialog_content);
        if(contentView != null){
            // The size is taken in raw pixels, not sp, so callers working in dp or sp must convert
            // it first.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return this;
    }

    public TipsDialog setContentTextColor(@ColorInt int color){
        TextView contentView = (TextView) findViewById(R.id.dialog_content);
        if(contentView != null){
            contentView.setTextColor(color);
        }
        return this;
    }

    /**
     * set dialog cancelable
     */
    public TipsDialog setDialogCancelable(boolean cancelable){
        // With false, neither the back key nor a touch outside cancels the dialog.
        setCancelable(cancelable);
        return this;
    }

    /**
     * set whether touching outside the tips dialog cancels it
     */
    public TipsDialog setCancelOnOutsideTouch(boolean cancelable){
        // In the platform Dialog, passing true here also makes the dialog cancelable again,
        // overriding an earlier setDialogCancelable(false).
        setCanceledOnTouchOutside(cancelable);
        return this;
    }
}
