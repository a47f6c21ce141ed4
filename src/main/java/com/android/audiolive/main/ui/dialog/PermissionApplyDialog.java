/*
 * Dialog that explains why a permission is needed and, on confirm, opens the matching system
 * settings page through PermissionHelper. Both the message and the confirm action follow
 * permissionType, so setPermissionArgs has to run before show and before the user confirms.
 * Cancelling stores a flag in shared preferences.
 */
package com.android.audiolive.main.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.comlib.base.BaseDialog;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.PermissionHelper;
import com.android.comlib.utils.SharedPreferencesUtil;

/**
 * Function: 权限申请Dialog
 *
 * 权限类型：后台弹出、通知、锁屏通知
 */
public class PermissionApplyDialog extends BaseDialog {

	private static final String TAG = "PermissionApplyDialog";

	public static PermissionApplyDialog create(Activity activity) {
		return new PermissionApplyDialog(activity);
	}

	private final Activity mActivity;
	private int requestCode;
	private int permissionType;   // 权限类型：0通知和锁屏通知、1后台弹出界面

	public PermissionApplyDialog(@NonNull Activity activity) {
		super(activity, R.style.CenterDialogAnimationStyle);
		setContentView(R.layout.dialog_cpa_permission_apply);
		FileNameUtils.getInstance().register(this);
		this.mActivity = activity;
	}

	/**
	 * 设置权限申请参数
	 */
	public PermissionApplyDialog setPermissionArgs(int permissionType, int requestCode) {
		// Type 0 opens notification settings using requestCode, and type 1 opens background popup
		// settings, where requestCode is not used.
		this.permissionType = permissionType;
		this.requestCode = requestCode;
		return this;
	}

	@Override
	public void initViews() {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_submit:
						// Any permissionType other than 0 or 1 just closes the dialog without
						// opening settings.
						if (permissionType == 0) {
							new PermissionHelper().openNotificationSettings(mActivity, requestCode);
						} else if (1 == permissionType) {
							new PermissionHelper().openBackgroundPopupSettings(mActivity);
						}

						dismiss();
						break;
					case R.id.btn_cancel:
						// Cancel records 1 under this key before closing; nothing in this dialog
						// reads it back.
						SharedPreferencesUtil.getInstance().putInt("sp_permission_requst", 1);
						dismiss();
						break;
				}
			}
		};
		findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(onClickListener);
	}

	@Override
	public void show() {
		// The text is chosen after super.show() from permissionType at that moment, so 0 or any
		// value other than 1 gets the notification message; Html.fromHtml turns the font tags into
		// coloured spans.
		super.show();
		String content = "为了避免漏接学生发起的在线授课邀请，需要您前往开启<font color='#FF7F4B'>通知</font>和<font color='#FF7F4B'>锁屏通知</font>权限。";
		if (1 == permissionType) {
			content = "为了避免漏接学生发起的在线授课邀请，需要您授予<font color='#FF7F4B'>后台弹出界面</font>权限，请到<font color='#FF7F4B'>权限管理</font>-找到并勾选<font color='#FF7F4B'>后台弹出界面</font>。(已设置请点击'不再提醒')<br/>";
		}
		((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(content));
	}
}
