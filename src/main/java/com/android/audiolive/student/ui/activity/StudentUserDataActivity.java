/*
 * Collects a student's profile (nickname, age, birthday, sex, instrument and learning duration) on
 * one screen and submits it through UserSession.saveSetting. Each selection row opens its own
 * dialog and keeps the chosen value in the row view's tag, separate from the subtitle it displays.
 * submit reads those tags back, checks them, and builds the request from them. A watcher on the
 * nickname field trims over-long input as it is typed. On a successful save a shared-preferences
 * flag is written, MainActivity is started and this screen finishes; the back key is swallowed
 * throughout.
 */
package com.android.audiolive.student.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.audiolive.R;
import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.data.UserSession;
import com.android.audiolive.main.api.DataContract;
import com.android.audiolive.main.ui.activity.MainActivity;
import com.android.audiolive.start.bean.LoginInfo;
import com.android.audiolive.student.bean.StudnetSetingInfo;
import com.android.audiolive.student.ui.picker.DataPickerDialog;
import com.android.comlib.utils.FileNameUtils;
import com.android.comlib.utils.SharedPreferencesUtil;
import com.android.comlib.utils.ToastUtils;
import com.android.comlib.view.StudentUserDataSetting;
import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class StudentUserDataActivity extends TopBaseActivity {
    private static final String TAG = "StudentUserDataActivity";
    /**
     * 最大昵称长度
     */
    private int maxNicknameLength = 26;

    /**
     * 性别设置
     */
    private StudentUserDataSetting sexSetting;
    /**
     * 生日设置
     */
    private StudentUserDataSetting birthdaySetting;
    /**
     * 学琴时长设置
     */
    private StudentUserDataSetting timeSetting;
    /**
     * 乐器设置
     */
    private StudentUserDataSetting musicSetting;
    /**
     * 年龄设置
     */
    private StudentUserDataSetting ageSetting;
    /**
     * 昵称输入框
     */
    private EditText nicknameEdit;

    /**
     * Holds the age picker's selected position, not the age itself: the list starts at 3, so the
     * initial position 10 is the entry "13".
     */
    private int selectedAge = 10;
    /**
     * Used only to seed the date picker and updated after each pick; submit reads the birthday
     * row's tag instead, so this default is never submitted unless a date is actually chosen.
     */
    private String birthday = "2000-01-01";
    /**
     * Loaded from UserSession the first time the instrument dialog opens, then reused; the row tag
     * stores an id from this list and the subtitle stores its name.
     */
    private List<LoginInfo.InstrumentsBean> instruments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_user_data);

        // One listener serves all six clickable views and dispatches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    //性别
                    case R.id.set_sex:
                        showSexDialog();
                        break;
                    //生日
                    case R.id.set_birthday:
                        showBirthdayDialog();
                        break;
                    //学琴时长
                    case R.id.set_time:
                        showTimeDialog();
                        break;
                    //乐器
                    case R.id.set_music:
                        showInstrumentDialog();
                        break;
                    //年龄
                    case R.id.set_age:
                        showAgeDialog();
                        break;
                    case R.id.btn_submit:
                        submit();
                        break;
                }
            }
        };

        sexSetting = (StudentUserDataSetting) findViewById(R.id.set_sex);
        birthdaySetting = (StudentUserDataSetting) findViewById(R.id.set_birthday);
        timeSetting = (StudentUserDataSetting) findViewById(R.id.set_time);
        musicSetting = (StudentUserDataSetting) findViewById(R.id.set_music);
        ageSetting = (StudentUserDataSetting) findViewById(R.id.set_age);

        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
        sexSetting.setOnClickListener(onClickListener);
        birthdaySetting.setOnClickListener(onClickListener);
        timeSetting.setOnClickListener(onClickListener);
        musicSetting.setOnClickListener(onClickListener);
        ageSetting.setOnClickListener(onClickListener);

        // The nickname field is looked up by the id view_sub_title.
        nicknameEdit = (EditText) findViewById(R.id.view_sub_title);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // When the text exceeds maxNicknameLength (26), a toast is shown and the text is
                // replaced by a shortened copy from FileNameUtils.subString; setText fires this
                // watcher again with the new text.
                if (!TextUtils.isEmpty(charSequence)
                        && charSequence.length() > 0) {
                    if (charSequence.length() > maxNicknameLength) {
                        ToastUtils.showToast("昵称长度过长");
                        nicknameEdit.setText(FileNameUtils.getInstance().subString(charSequence.toString(), maxNicknameLength));
                        // Moves the cursor to the end of the replaced text so typing continues
                        // from there.
                        nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 提交用户学生资料
     */
    private void submit() {
        // Each tag stays null until its row's dialog has set it; TextUtils.isEmpty treats null as
        // empty, so an untouched row fails validation.
        String sex = (String) sexSetting.getTag();
        // This local shadows the birthday field, so only a date actually picked through the dialog
        // reaches the request.
        String birthday = (String) birthdaySetting.getTag();
        String time = (String) timeSetting.getTag();
        String instrument = (String) musicSetting.getTag();
        String age = (String) ageSetting.getTag();
        String nickname = nicknameEdit.getText().toString();

        // Checks run in a fixed order and only the first missing value is reported, so at most one
        // toast appears per tap.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast("请填写昵称!");
        } else if (TextUtils.isEmpty(age)) {
            ToastUtils.showToast("请选择年龄!");
        } else if (TextUtils.isEmpty(birthday)) {
            ToastUtils.showToast("请选择出生年月日!");
        } else if (TextUtils.isEmpty(sex)) {
            ToastUtils.showToast("请选择性别!");
        } else if (TextUtils.isEmpty(instrument)) {
            ToastUtils.showToast("请选择乐器!");
        } else if (TextUtils.isEmpty(time)) {
            ToastUtils.showToast("请选择学琴时长!");
        } else {
            StudnetSetingInfo sti = new StudnetSetingInfo();
            sti.setSex(sex);
            sti.setBirthday(birthday);
            sti.setExperience(time);
            sti.setInstrument_id(instrument);
            sti.setAge(age);
            // The nickname is URL-encoded with the single-argument URLEncoder.encode, which uses
            // the platform default charset.
            sti.setNickname(URLEncoder.encode(nickname));

            // The progress dialog is closed again in both callbacks below, but only while the
            // activity is not finishing.
            showProgressDialog("提交中,请稍后...");

            UserSession.getInstance().saveSetting(sti, new DataContract.DataCallback() {
                @Override
                public void onSuccess(Object data) {
                    //存储学生资料标识
                    SharedPreferencesUtil.getInstance().putInt2(
                            "sp_student_data",
                            0);

                    // The preference flag above is written even if the screen is already
                    // finishing; only the UI steps depend on this check.
                    if (!StudentUserDataActivity.this.isFinishing()) {
                        closeProgressDialog();

                        // Finishing after starting MainActivity removes this screen from the back
                        // stack.
                        Intent intent = new Intent(StudentUserDataActivity.this.getApplicationContext(), MainActivity.class);
                        StudentUserDataActivity.this.startActivity(intent);
                        StudentUserDataActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(String error, String message) {
                    if (!StudentUserDataActivity.this.isFinishing()) {
                        closeProgressDialog();
                        ToastUtils.showToast(message);
                    }
                }
            });
        }
    }

    /***
     *
     * 展示年龄选择弹框
     */
    private void showAgeDialog() {
        // Offers ages 3 to 99 and preselects selectedAge; a pick stores the position for the next
        // opening, shows the number with the years suffix, and tags the row with the bare number
        // string.
        DataPickerDialog.create(StudentUserDataActivity.this)
                .setSubTitle("岁")
                .setItems(buildAgeList())
                .setSelectedIndex(selectedAge)
                .setOnSelectedListener(new DataPickerDialog.PickerSelectListener() {
                    @Override
                    public void onItemSelected(int position, String item) {
                        selectedAge = position;
                        if (ageSetting != null) {
                            ageSetting.setSubTitle(item + "岁");
                            ageSetting.setTag(item);
                        }
                    }
                })
                .show();
    }

    /**
     * 生日选择弹框
     */
    private void showBirthdayDialog() {
        // The current birthday field, "2000-01-01" by default, is split into three numbers that
        // showDatePicker reads as year, month and day.
        showDatePicker(DateUtil.getDateForString(birthday));
    }

    /**
     * 出生日期选择
     */
    private void showDatePicker(List<Integer> initDate) {
        DatePickerDialog.Builder datePickerIOS = new DatePickerDialog.Builder(this);
        datePickerIOS.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] selectDate) {
                // Builds a yyyy-MM-dd string by padding month and day below 10 with a leading
                // zero, so {2010, 3, 7} becomes "2010-03-07" and {2010, 12, 25} becomes
                // "2010-12-25".
                String bd = selectDate[0] + "-"
                        + (selectDate[1] > 9 ? selectDate[1]
                        : "0" + selectDate[1]) + "-"
                        + (selectDate[2] > 9 ? selectDate[2]
                        : "0" + selectDate[2]);

                // Updating the field makes the next opening of the picker start at this date.
                birthday = bd;
                if (birthdaySetting != null) {
                    // The subtitle shows the same padded parts, each wrapped in a font tag with a
                    // colour, while the tag keeps the plain string.
                    birthdaySetting.setSubTitle("<font color='#47BBB0'>" + selectDate[0] + "</font>-"
                            + "<font color='#47BBB0'>" + (selectDate[1] > 9 ? selectDate[1]
                            : "0" + selectDate[1]) + "</font>-"
                            + "<font color='#47BBB0'>" + (selectDate[2] > 9 ? selectDate[2]
                            : "0" + selectDate[2]) + "</font>");

                    birthdaySetting.setTag(bd);
                }
            }

            @Override
            public void onCancel() {

            }

        });
        // Each selector gets one less than the stored part; for the default "2000-01-01" that is
        // year 1999, month 0 and day 0.
        datePickerIOS.setSelectYear(initDate.get(0) - 1).setSelectMonth(
                initDate.get(1) - 1).setSelectDay(initDate.get(2) - 1);
        // The upper bounds come from today's year, month and day.
        datePickerIOS.setMaxYear(DateUtil.getYear());
        datePickerIOS.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        datePickerIOS.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        datePickerIOS.create().show();
    }

    /**
     * 构建补零字符串
     */
    private String formatTwoDigits(int v) {
        // Pads a single-digit value with one zero: 7 gives "07", 12 stays "12".
        String data = FileNameUtils.getInstance().intToString(v);
        if (data.length() == 1) {
            data = "0" + data;
        }
        return data;
    }

    /**
     * 性别选择弹框
     */
    private void showSexDialog() {
        // Tag "m" selects item 0 and any other non-empty tag selects item 1; with no tag item 0 is
        // checked.
        int checkedItem = 0;
        String sex = (String) sexSetting.getTag();
        if (!TextUtils.isEmpty(sex)) {
            checkedItem = sex.equals("m") ? 0 : 1;
        }

        new AlertDialog.Builder(StudentUserDataActivity.this)
                .setTitle("性别选择")
                .setSingleChoiceItems(getResources().getStringArray(R.array.setting_dialog_sex_choice), checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (sexSetting != null) {
                            sexSetting.setSubTitle(getResources().getStringArray(R.array.setting_dialog_sex_choice)[which]);
                            // Item 0 maps to "m" and every other item to "f", matching the lookup
                            // above.
                            sexSetting.setTag(which == 0 ? "m" : "f");
                        }
                        // Dismissing right away makes one tap commit the choice.
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 学琴时长选择弹框
     */
    private void showTimeDialog() {
        // The tag holds the chosen string from setting_dialog_time itself, so its index is found
        // by matching; no match leaves item 0 checked.
        int checkedItem = 0;
        String time = (String) timeSetting.getTag();
        if (!TextUtils.isEmpty(time)) {
            String[] array = getResources().getStringArray(R.array.setting_dialog_time);
            for (int i = 0; i < array.length; i++) {
                if (time.equals(array[i])) {
                    checkedItem = i;
                    break;
                }
            }
        }

        new AlertDialog.Builder(StudentUserDataActivity.this)
                .setTitle("学琴时长选择")
                .setSingleChoiceItems(getResources().getStringArray(R.array.setting_dialog_time), checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (timeSetting != null) {
                            // Subtitle and tag both get the same array entry, which is what the
                            // lookup above relies on.
                            timeSetting.setSubTitle(getResources().getStringArray(R.array.setting_dialog_time)[which]);
                            timeSetting.setTag(getResources().getStringArray(R.array.setting_dialog_time)[which]);
                        }
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 乐器选择弹框
     */
    private void showInstrumentDialog() {
        String instrument = (String) musicSetting.getTag();

        if (instruments == null) {
            instruments = UserSession.getInstance().getInstruments();
        }

        // Builds the name list in the same order as instruments, so the dialog's position maps
        // straight back to an entry.
        String[] musics = new String[instruments.size()];
        int checkedItem = 0;
        for (int i = 0; i < instruments.size(); i++) {
            musics[i] = instruments.get(i).getName();

            // The checked item is the entry whose id equals the current tag; if none matches, item
            // 0 is checked.
            if (!TextUtils.isEmpty(instrument)
                    && instrument.equals(instruments.get(i).getId())) {
                checkedItem = i;
            }
        }

        new AlertDialog.Builder(StudentUserDataActivity.this)
                .setTitle("乐器选择")
                .setSingleChoiceItems(musics, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (musicSetting != null) {
                            musicSetting.setSubTitle(instruments.get(which).getName());
                            // The tag keeps the instrument id, which submit sends as
                            // instrument_id.
                            musicSetting.setTag(instruments.get(which).getId());
                        }
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 构建年龄选择列表
     */
    private List<String> buildAgeList() {
        // Produces 97 entries, "3" through "99", so position 0 is "3".
        List<String> ageList = new ArrayList<>();
        for (int i = 3; i < 100; i++) {
            ageList.add(FileNameUtils.getInstance().intToString(i));
        }
        return ageList;
    }

    /**
     * Left empty so the back key cannot leave this screen before the profile is submitted.
     */
    @Override
    public void onBackPressed() {
        //如果点击返回键，不允许返回
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key-down is routed to the empty onBackPressed and reported as handled;
        // repeated events and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the instrument list and resets the fields so no state is held after destruction.
        super.onDestroy();
        if (instruments != null) {
            instruments.clear();
        }

        selectedAge = 0;
        instruments = null;
        birthday = null;
    }
}
