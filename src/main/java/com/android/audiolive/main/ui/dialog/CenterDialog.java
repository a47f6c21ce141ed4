/*
 * Centered dialog that callers fill with their own view and configure through chained setters that
 * each return the dialog. Layout sizing comes from FileNameUtils.applyDialogLayout, called once in
 * the constructor and again after content is attached, or applyDialogLayoutWithFlag when a flag is
 * given.
 */
package com.android.audiolive.main.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.android.audiolive.R;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;

public class CenterDialog extends BaseDialog {

    /**
     * Applies the dialog layout before any content exists; the content-setting methods apply it
     * again once a view is in place.
     */
    public CenterDialog(@NonNull Activity context) {
        super(context, R.style.CenterDialogAnimationStyle);
        FileNameUtils.getInstance().applyDialogLayout(this);
    }

    public static CenterDialog create(Activity context) {
        return new CenterDialog(context);
    }


    @Override
    public void initViews() {
    }


    public CenterDialog setContentAndAttach(View view) {
        setContentView(view);
        FileNameUtils.getInstance().applyDialogLayout(this);
        return this;
    }

    /**
     * Same as setContentAndAttach, except that the layout step receives the caller's flag.
     */
    public CenterDialog attachViewWithFlag(View view, int flag) {
        setContentView(view);
        FileNameUtils.getInstance().applyDialogLayoutWithFlag(this, flag);
        return this;
    }

    /**
     * Uses the caller's layout params as given and does not reapply the shared dialog layout.
     */
    public CenterDialog setContentWithParams(View view, ViewGroup.LayoutParams params) {
        setContentView(view, params);
        return this;
    }


    public CenterDialog setOutsideTouchCancelable(boolean outsideCancelable) {
        setCanceledOnTouchOutside(outsideCancelable);
        return this;
    }


    public CenterDialog setDismissable(boolean dismissable) {
        setCancelable(dismissable);
        return this;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

}
