/*
 * Dialog for typing a message of at most 201 characters and sending it with the target id through
 * UserSession.queryByIdAndCode. The submit button's text doubles as its state: the submit label
 * accepts a send, the submitting label blocks repeat taps, and the login and retry labels, which
 * callers can set through setSubmitText, just close the dialog. A text watcher recolors the button
 * when the field becomes empty or non-empty and cuts overlong input back to the limit. The other
 * setters adjust the content text, close button and cancel behavior, and each returns the dialog
 * for chaining.
 */
package com.android.audiolive.main.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.ShapeTextView;

public class MessageInputDialog extends BaseDialog {

    /**
     * submit() compares the current button text against these labels, so changing any of them
     * changes the behavior, not just the displayed text.
     */
    public static final String SUBMIT_LABEL = "提交";
    public static final String SUBMITTING_LABEL = "提交中,请稍后...";
    public static final String SUBMIT_SUCCESS_LABEL = "提交成功";
    public static final String LOGIN_IM_LABEL = "登录IM";
    public static final String RETRY_LABEL = "重试";
    private ShapeTextView submitButton;
    private String target;
    private EditText inputField;
    /**
     * A text longer than 201 characters is cut back. For example, pasting 250 characters shows the
     * toast and leaves the field at the length that subString returns for 201.
     */
    private int maxLength = 200+1;

    /**
     * The layout is applied after setContentView so that it works on the inflated message view.
     */
    public MessageInputDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_message);
        FileNameUtils.getInstance().applyDialogLayout(this);
    }

    public static MessageInputDialog create(Context context) {
        return new MessageInputDialog(context);
    }

    /**
     * Stores the input field and submit button in fields; submit() returns early while
     * submitButton is still null.
     */
    @Override
    public void initViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        dismiss();
                        break;
                    case R.id.btn_start:
                        submit();
                        break;
                    default:
                        break;
                }
            }
        };
        findViewById(R.id.btn_start).setOnClickListener(onClickListener);
        findViewById(R.id.btn_close).setOnClickListener(onClickListener);
        inputField = ((EditText) findViewById(R.id.et_input));
        submitButton = (ShapeTextView) findViewById(R.id.btn_start);
        submitButton.setText(SUBMIT_LABEL);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field gets the active button colors and an empty field gets the grey
                // ones, so the button color follows whether there is anything to send.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    submitButton.setBackGroundColor(Color.parseColor("#47BBB0"));
                    submitButton.setBackGroundSelectedColor(Color.parseColor("#368780"));
                    if (s.length() > maxLength) {
                        ToastUtils.showToast("留言不能超过200个字符");
                        // Calling setText here fires this watcher again with the shortened text.
                        inputField.setText(FileNameUtils.getInstance().subString(s.toString(), maxLength));
                        // Moves the cursor to the end, since replacing the text would otherwise
                        // reset its position.
                        inputField.setSelection(inputField.getText().toString().length());
                    }
                } else {
                    submitButton.setBackGroundColor(Color.parseColor("#999999"));
                    submitButton.setBackGroundSelectedColor(Color.parseColor("#666666"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public MessageInputDialog setTarget(String cid) {
        this.target = cid;
        return this;
    }

    private void submit() {
        if (submitButton == null) {
            return;
        }
        String submitString = submitButton.getText().toString();
        // While a request is in flight the label is the submitting text, so further taps are
        // ignored and the message is sent only once.
        if (SUBMITTING_LABEL.equals(submitString)) {
            return;
        }
        // Login and retry labels end the dialog without sending anything.
        if (LOGIN_IM_LABEL.equals(submitString)) {
            dismiss();
            return;
        }
        if (RETRY_LABEL.equals(submitString)) {
            dismiss();
            return;
        }
        // Empty input returns silently and the label stays at the submit text.
        String inputString = ((EditText) findViewById(R.id.et_input)).getText().toString();
        if (TextUtils.isEmpty(inputString)) {
            return;
        }
        // The label is set before the request starts, which is what the check above relies on to
        // block a second send.
        submitButton.setText(SUBMITTING_LABEL);
        UserSession.getInstance().queryByIdAndCode(target, inputString, new DataContract.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                if (submitButton != null) {
                    submitButton.setText(SUBMIT_SUCCESS_LABEL);
                }
                dismiss();
                ToastUtils.showToast("留言成功");
            }

            // Restores the submit label so the user can send again, and shows the server's
            // message.
            @Override
            public void onFailure(String errInfo, String message) {
                if (submitButton != null) {
                    submitButton.setText(SUBMIT_LABEL);
                }
                ToastUtils.showToast(message);
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Null or empty content leaves the existing text in place.
     */
    public MessageInputDialog setContentHtml(String content) {
        TextView tv = (TextView) findViewById(R.id.dialog_content);
        if (!TextUtils.isEmpty(content)) {
            tv.setText(Html.fromHtml(content));
        }
        return this;
    }

    public MessageInputDialog setSubmitText(String text) {
        TextView tv = (TextView) findViewById(R.id.btn_start);
        tv.setText(text);
        return this;
    }


    /**
     * The size is taken in pixels, not scaled units.
     */
    public MessageInputDialog setContentTextSize(int size) {
        TextView tv = (TextView) findViewById(R.id.dialog_content);
        if (tv != null) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return this;
    }

    public MessageInputDialog setContentTextColor(int color) {
        TextView tv = (TextView) findViewById(R.id.dialog_content);
        if (tv != null) {
            tv.setTextColor(color);
        }
        return this;
    }

    public MessageInputDialog setCloseVisible(boolean visible) {
        View closeView = findViewById(R.id.btn_close);
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public MessageInputDialog setCancelableFlag(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public MessageInputDialog setOutsideTouchCancelable(boolean outsideCancelable) {
        setCanceledOnTouchOutside(outsideCancelable);
        return this;
    }

    /**
     * Hides the input field and gives the button its active colors directly, because the text
     * watcher will never run to set them. With the field hidden, submit() reads empty text and
     * stops, so the button only acts when its label is the login or retry text, which dismisses
     * the dialog.
     */
    public MessageInputDialog disableInput() {
        View contentView = findViewById(R.id.et_input);
        contentView.setVisibility(View.GONE);
        ShapeTextView submitButton = (ShapeTextView) findViewById(R.id.btn_start);
        submitButton.setBackGroundColor(Color.parseColor("#47BBB0"));
        submitButton.setBackGroundSelectedColor(Color.parseColor("#368780"));
        return this;
    }
}
