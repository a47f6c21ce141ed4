/*
 * Builds a centered confirm dialog with a title, HTML-capable content, optional sub-content,
 * submit, cancel and close buttons, and routes clicks to a ConfirmCallback. Each setter looks its
 * view up by ID and returns this, so a dialog is configured by chaining from create or build, in
 * any order, before show. All three buttons share one listener: when dismissOnClick is true the
 * dialog dismisses first, which fires onDismissed, and only then runs the button's own callback.
 * ConfirmListener is a callback variant that turns onSubmit into onConfirm.
 */
package com.android.comlib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;

public class ConfirmDialog extends BaseDialog {

    private ConfirmCallback callback;
    /**
     * Defaults to true; when false a button click leaves the dialog open and, since dismiss is not
     * called, onDismissed does not fire either.
     */
    private boolean dismissOnClick = true;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.lib_dialog_quire_layout);
        FileNameUtils.getInstance().adjustDialog(this);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    /**
     * Alias of create; both return a new dialog.
     */
    public static ConfirmDialog build(Context context) {
        return create(context);
    }

    @Override
    public void initViews() {
        // One listener for the three buttons, dispatching on the clicked view's ID; clicks on any
        // other ID do nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_submit) {
                    // Example with dismissOnClick true: tapping submit calls dismiss, which calls
                    // onDismissed, and then onSubmit, so a callback sees onDismissed first.
                    if (dismissOnClick) dismiss();
                    if (callback != null) {
                        callback.onSubmit();
                    }
                } else if (id == R.id.tv_cancel) {
                    if (dismissOnClick) dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                } else if (id == R.id.btn_close) {
                    if (dismissOnClick) dismiss();
                    if (callback != null) {
                        callback.onCloseClick();
                    }
                }
            }
        };
        findViewById(R.id.tv_submit).setOnClickListener(onClickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.btn_close).setOnClickListener(onClickListener);
        //content View
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        // Lets long content scroll inside the TextView instead of growing past its layout bounds.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.onDismissed();
        }
    }

    public ConfirmDialog setTitleText(String title) {
        TextView cancel = (TextView) findViewById(R.id.tv_title);
        if (cancel != null) {
            cancel.setText(title);
        }
        return this;
    }

    public ConfirmDialog setSubmitText(String submit) {

        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        if (tv_submit != null)
            tv_submit.setText(submit);
        return this;
    }

    /**
     * v is a View visibility constant applied to the cancel button and its divider; with View.GONE
     * the submit button also gets the standalone-button background. Other values leave that
     * background as it is, so hiding and then showing the buttons again keeps the GONE background.
     */
    public ConfirmDialog setButtonsVisibility(int v) {
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        View line = findViewById(R.id.btn_line);
        if (tv_submit != null) {
            if (v == View.GONE) {
                tv_submit.setBackgroundResource(R.drawable.lib_bt_save_btn_selector);
            }
            tv_cancel.setVisibility(v);
            line.setVisibility(v);

        }
        return this;
    }

    public ConfirmDialog setCancelText(String cancel) {
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        if (tv_cancel != null) {
            tv_cancel.setText(cancel);
        }
        return this;
    }

    /**
     * Null or empty content hides the content view and keeps its previous text; otherwise the
     * string is parsed with Html.fromHtml, e.g. "<b>Delete?</b>" shows as bold text.
     */
    public ConfirmDialog setContentText(String content) {
        TextView contentTip = (TextView) findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(content))
            contentTip.setText(Html.fromHtml(content));
        contentTip.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * The value is applied with COMPLEX_UNIT_PX, so it is taken as raw pixels, e.g. 42 gives 42 px
     * text at any screen density.
     */
    public ConfirmDialog setContentTextSize(int sp) {
        TextView contentTip = (TextView) findViewById(R.id.tv_content);
        if (contentTip != null) {
            contentTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
        }
        return this;
    }

    /**
     * Visibility follows emptiness as in setContentText, but the text is always replaced, with
     * null becoming an empty string.
     */
    public ConfirmDialog setSubContentText(String content) {
        TextView contentTip = (TextView) findViewById(R.id.tv_sub_content);
        if (contentTip != null) {
            contentTip.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            contentTip.setText(content == null ? "" : Html.fromHtml(content));
        }
        return this;
    }

    public ConfirmDialog setTitleColor(int color) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setTextColor(color);
        }
        return this;
    }

    public ConfirmDialog setSubmitColor(int color) {
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        if (tv_submit != null) {
            tv_submit.setTextColor(color);
        }
        return this;
    }

    public ConfirmDialog setCancelColor(int color) {
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        if (tv_cancel != null) {
            tv_cancel.setTextColor(color);
        }
        return this;
    }

    public ConfirmDialog setContentColor(int color) {
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        if (tv_content != null) {
            tv_content.setTextColor(color);
        }
        return this;
    }

    public ConfirmDialog setCloseVisible(boolean closeVisible) {
        View closeView = findViewById(R.id.btn_close);
        if (closeView != null) {
            closeView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 按钮点击后，是否消失Dialog
     */
    public ConfirmDialog setDismissOnClick(boolean dismissOnClick) {
        // Read at click time, so changing it after show affects the next button click.
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public ConfirmDialog setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setCanceledOnTouchOutsideFlag(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public ConfirmDialog setTitleVisible(boolean visible) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * typeFace is a Typeface style constant such as Typeface.BOLD or Typeface.ITALIC, applied to
     * the default font family in that style.
     */
    public ConfirmDialog setContentTypeface(int typeFace) {
        TextView contentTip = (TextView) findViewById(R.id.tv_content);
        if (contentTip != null) {
            contentTip.setTypeface(Typeface.defaultFromStyle(typeFace));
        }
        return this;
    }

    public ConfirmDialog setCallback(ConfirmCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Stored as the ordinary callback; the listener's own onSubmit override is what sends submit
     * clicks to onConfirm.
     */
    public ConfirmDialog setConfirmListener(ConfirmListener listener) {
        return setCallback(listener);
    }

    public ConfirmDialog setTitle(String title) {
        return setTitleText(title);
    }

    /** Content already formatted (e.g. a Spanned). */
    public ConfirmDialog setContent(CharSequence content) {
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // Unlike setContentText this neither parses HTML nor changes visibility, so content hidden
        // by an earlier empty setContentText stays hidden.
        return this;
    }

    public ConfirmDialog setSubmitTextColor(int color) {
        return setSubmitColor(color);
    }

    public ConfirmDialog setCloseEnabled(boolean closeVisible) {
        return setCloseVisible(closeVisible);
    }



    /**
     * Abstract with empty default methods so callers override only the events they need.
     */
    public static abstract class ConfirmCallback {
        public void onSubmit() {
        }

        public void onCancel() {
        }

        public void onDismissed() {

        }

        public void onCloseClick() {

        }
    }

    /**
     * A callback whose submit can also be handled as onConfirm.
     */
    public static abstract class ConfirmListener extends ConfirmCallback {
        public void onConfirm() {
        }

        /**
         * Submit clicks reach onConfirm only through this method; a subclass that overrides
         * onSubmit without calling super skips onConfirm.
         */
        @Override
        public void onSubmit() {
            onConfirm();
        }
    }

}
