/*
 * Two-button prompt dialog with a title, HTML content, an optional icon and configurable texts and
 * colors, each set through chained setters that return the dialog. Button taps are forwarded to a
 * Callback subclass. By default a tap dismisses the dialog first, and dismiss() itself reports
 * onDismissed, so a submit tap calls onDismissed before onSubmit. setAutoDismiss(false) keeps the
 * dialog open and leaves closing it to the callback.
 */
package com.android.audiolive.main.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;

public class PermissionRequestDialog extends BaseDialog {

    /**
     * Optional; every use is null-checked, so a dialog with no listener just closes on a tap when
     * autoDismiss is true.
     */
    private Callback listener;
    /**
     * Defaults to true, so a button tap closes the dialog before the listener runs.
     */
    private boolean autoDismiss = true;

    public PermissionRequestDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_permiss_quire_layout);
        FileNameUtils.getInstance().applyDialogLayout(this);
    }

    public static PermissionRequestDialog create(Context context) {
        return new PermissionRequestDialog(context);
    }

    @Override
    public void initViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        // Dismissing here triggers onDismissed through the overridden dismiss(),
                        // so the callback sees onDismissed and then onCancel.
                        if (autoDismiss) {
                            dismiss();
                        }
                        if (listener != null) {
                            listener.onCancel(PermissionRequestDialog.this);
                        }
                        break;
                    case R.id.btn_submit:
                        if (autoDismiss) {
                            dismiss();
                        }
                        if (listener != null) {
                            listener.onSubmit(PermissionRequestDialog.this);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
        findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
    }


    /**
     * Every dismissal path, whether a button tap or a direct call, reaches onDismissed through
     * this override.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismissed();
        }
    }


    public PermissionRequestDialog setTitleText(String text) {
        TextView title = (TextView) findViewById(R.id.tv_title);
        if (title != null) {
            title.setText(text);
        }
        return this;
    }

    public PermissionRequestDialog setSubmitText(String text) {
        TextView submit = (TextView) findViewById(R.id.btn_submit);
        if (submit != null) {
            submit.setText(text);
        }
        return this;
    }

    public PermissionRequestDialog setCancelText(String text) {
        TextView close = (TextView) findViewById(R.id.btn_cancel);
        if (close != null) {
            close.setText(text);
        }
        return this;
    }

    /**
     * Parses the content as HTML, so markup such as line breaks or colored spans is rendered
     * rather than shown as text.
     */
    public PermissionRequestDialog setContentHtml(String content) {
        TextView tv = (TextView) findViewById(R.id.tv_content);
        if (tv != null) {
            tv.setText(Html.fromHtml(content));
        }
        return this;
    }

    public PermissionRequestDialog setTitleColor(int color) {
        TextView title = (TextView) findViewById(R.id.tv_title);
        if (title != null) {
            title.setTextColor(color);
        }
        return this;
    }

    public PermissionRequestDialog setSubmitColor(int color) {
        TextView submit = (TextView) findViewById(R.id.btn_submit);
        if (submit != null) {
            submit.setTextColor(color);
        }
        return this;
    }

    public PermissionRequestDialog setCancelColor(int color) {
        TextView close = (TextView) findViewById(R.id.btn_cancel);
        if (close != null) {
            close.setTextColor(color);
        }
        return this;
    }

    public PermissionRequestDialog setContentColor(int color) {
        TextView close = (TextView) findViewById(R.id.tv_content);
        if (close != null) {
            close.setTextColor(color);
        }
        return this;
    }

    public PermissionRequestDialog setIconResource(int imageResource) {
        ImageView icon = (ImageView) findViewById(R.id.ic_top);
        if (icon != null) {
            icon.setImageResource(imageResource);
        }
        return this;
    }


    /**
     * Takes a View visibility constant such as View.GONE; unlike the other setters it does not
     * null-check the view.
     */
    public PermissionRequestDialog setCancelVisibility(int visibility) {
        TextView close = (TextView) findViewById(R.id.btn_cancel);
        close.setVisibility(visibility);
        return this;
    }


    /**
     * When false, the buttons only notify the listener and the dialog stays open until something
     * calls dismiss().
     */
    public PermissionRequestDialog setAutoDismiss(boolean autoDimiss) {
        this.autoDismiss = autoDimiss;
        return this;
    }

    public PermissionRequestDialog setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public PermissionRequestDialog setOutsideTouchCancelable(boolean outsideCancelable) {
        setCanceledOnTouchOutside(outsideCancelable);
        return this;
    }

    public PermissionRequestDialog setListener(Callback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Every method has an empty default body, so a subclass overrides only the events it needs.
     */
    abstract public static class Callback {
        public void onSubmit(PermissionRequestDialog dialog) {
        }

        public void onCancel(PermissionRequestDialog dialog) {
        }

        public void onDismissed() {

        }

    }


}
