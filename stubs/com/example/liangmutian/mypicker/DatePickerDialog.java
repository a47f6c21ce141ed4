// Stand-in for the MyPicker library's DatePickerDialog: a dialog with year, month and day wheels
// (android.widget.NumberPicker) and cancel / confirm buttons. Confirm hands the picked date to the
// listener as {year, month (1-12), day}. The Builder's select values are 0-based like the wheels'
// rows (value - 1, e.g. setSelectMonth(2) is March); the max values are real dates, so no later
// day than maxYear-maxMonth-maxDay can be picked. Years start at 1900.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerDialog extends Dialog {
    private static final int MIN_YEAR = 1900;

    public interface OnDateSelectedListener {
        void onDateSelected(int[] dates);

        void onCancel();
    }

    private DatePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int maxYear = DateUtil.getYear();
        private int maxMonth = 12;
        private int maxDay = 31;
        private int selectYear = -1;
        private int selectMonth = -1;
        private int selectDay = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMaxYear(int year) {
            this.maxYear = year;
            return this;
        }

        public Builder setMaxMonth(int month) {
            this.maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            this.maxDay = day;
            return this;
        }

        public Builder setSelectYear(int year) {
            this.selectYear = year;
            return this;
        }

        public Builder setSelectMonth(int month) {
            this.selectMonth = month;
            return this;
        }

        public Builder setSelectDay(int day) {
            this.selectDay = day;
            return this;
        }

        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            // The wheels here are the platform's NumberPicker, built in code with plain buttons,
            // unlike the library, which inflates its own layout of looping wheel views.
            final NumberPicker year = new NumberPicker(context);
            final NumberPicker month = new NumberPicker(context);
            final NumberPicker day = new NumberPicker(context);
            Calendar today = Calendar.getInstance();
            int initYear = selectYear >= 0 ? selectYear + 1 : today.get(Calendar.YEAR);
            int initMonth = selectMonth >= 0 ? selectMonth + 1 : today.get(Calendar.MONTH) + 1;
            int initDay = selectDay >= 0 ? selectDay + 1 : today.get(Calendar.DAY_OF_MONTH);

            year.setMinValue(Math.min(MIN_YEAR, maxYear));
            year.setMaxValue(maxYear);
            year.setValue(initYear);
            month.setMinValue(1);
            day.setMinValue(1);
            final Runnable limits = new Runnable() {
                @Override
                public void run() {
                    boolean lastYear = year.getValue() == maxYear;
                    month.setMaxValue(lastYear ? Math.max(1, Math.min(12, maxMonth)) : 12);
                    int days = new GregorianCalendar(year.getValue(), month.getValue() - 1, 1)
                            .getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (lastYear && month.getValue() == month.getMaxValue()) {
                        days = Math.max(1, Math.min(days, maxDay));
                    }
                    day.setMaxValue(days);
                }
            };
            month.setMaxValue(12);
            month.setValue(initMonth);
            day.setMaxValue(31);
            day.setValue(initDay);
            limits.run();
            NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    limits.run();
                }
            };
            year.setOnValueChangedListener(onChange);
            month.setOnValueChangedListener(onChange);

            LinearLayout wheels = new LinearLayout(context);
            wheels.setOrientation(LinearLayout.HORIZONTAL);
            wheels.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams wheelLp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            wheels.addView(year, wheelLp);
            wheels.addView(month, new LinearLayout.LayoutParams(wheelLp));
            wheels.addView(day, new LinearLayout.LayoutParams(wheelLp));

            Button cancel = new Button(context);
            cancel.setText("取消");
            Button confirm = new Button(context);
            confirm.setText("确定");
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.addView(cancel, new LinearLayout.LayoutParams(wheelLp));
            buttons.addView(confirm, new LinearLayout.LayoutParams(wheelLp));

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(buttons);
            root.addView(wheels);
            dialog.setContentView(root);

            final OnDateSelectedListener callback = listener;
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onDateSelected(new int[]{year.getValue(), month.getValue(), day.getValue()});
                    }
                }
            });
            return dialog;
        }
    }
}
