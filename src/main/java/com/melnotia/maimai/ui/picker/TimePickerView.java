/*
 * Shows a date-and-time picker made of six WheelViews, one per Calendar field from year to second,
 * inside the BasePickerView overlay. The constructor copies the Builder's settings, builds the
 * overlay, fills each wheel with its value range and then turns the wheels to the current time
 * through setDate. Turning the year or month wheel reruns updateDays, so the day wheel keeps the
 * chosen month's length. Submit reads the visible wheels through getDate, hands the result to the
 * listener and then closes the picker.
 */
package com.melnotia.maimai.ui.picker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.ui.picker.view.BasePickerView;
import com.melnotia.maimai.ui.wheelpicker.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.master.common.R;

/**
 * Date and time picker: one wheel for each of year, month, day, hour, minute and second that the
 * Builder's type switches on. The day wheel follows the chosen year and month. Submit reports the
 * picked date and closes the picker.
 */
public class TimePickerView extends BasePickerView {

    /**
     * The year wheel spans 1900 to 2100, 201 entries. Its item index is the year minus START_YEAR,
     * so 2024 sits at index 124.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    /** Calendar fields of the six columns, in the order of the Builder's type and labels. */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final WheelView[] wheels = new WheelView[FIELDS.length];

    public TimePickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        type = builder.type;
        // decorView must be set before initDialog, which creates a dialog only when it is null.
        decorView = builder.decorView;
        initDialog();
        initAnimation();
        // In dialog mode the panel that initDialog places at the bottom is moved to the middle.
        // The cast holds because initDialog adds contentContainer to a FrameLayout.
        if (builder.isDialog) {
            ((FrameLayout.LayoutParams) contentContainer.getLayoutParams()).gravity = Gravity.CENTER;
        }
        // Inflating needs contentContainer, so this must follow initDialog.
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        findView(R.id.rv_topbar).setBackgroundColor(defaultTopBgColor);
        Button submit = (Button) findView(R.id.btnSubmit);
        Button cancel = (Button) findView(R.id.btnCancel);
        submit.setText(BaseApplication.getStringRes(R.string.sure));
        cancel.setText(BaseApplication.getStringRes(R.string.cancel));
        submit.setTextColor(defaultButtonColor);
        cancel.setTextColor(defaultButtonColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss and gets the whole overlay view as its
                    // second argument.
                    listener.onTimeSelect(getDate(), rootView);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout wheelsLayout = (LinearLayout) findView(R.id.optionspicker);
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelsLayout.setBackgroundColor(defaultOptionsBgColor);
        for (int i = 0; i < FIELDS.length; i++) {
            WheelView wheel = new WheelView(context);
            // Ranges by column: year 1900-2100, month 1-12, day 1-31, hour 0-23, minute and second
            // 0-59. Month and day start at 1, so their index is the value minus one; hour, minute
            // and second start at 0, so their index equals the value.
            wheel.setItems(range(i == 0 ? START_YEAR : i == 1 || i == 2 ? 1 : 0,
                    i == 0 ? END_YEAR : i == 1 ? 12 : i == 2 ? 31 : i == 3 ? 23 : 59));
            // A missing or short labels array leaves the wheel without a label.
            wheel.setLabel(builder.labels != null && i < builder.labels.length ? builder.labels[i] : null);
            wheel.setCyclic(builder.cyclic);
            wheel.setTextSize(builder.textSize);
            wheel.setTextColorCenter(builder.textColor);
            wheel.setDividerColor(builder.dividerColor);
            // Columns whose type entry is false or absent are GONE, and a null type hides all six.
            // Hidden wheels still hold values and are still turned by setDate.
            wheel.setVisibility(type != null && i < type.length && type[i] ? View.VISIBLE : View.GONE);
            wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        WheelView.OnItemSelectedListener monthChange = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        // Only year and month change the month's length, so only these two wheels trigger
        // updateDays.
        wheels[0].setOnItemSelectedListener(monthChange);
        wheels[1].setOnItemSelectedListener(monthChange);
        // This must come last, because setDate touches all six wheels.
        setDate(Calendar.getInstance());
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month wheel's index, 0 to 11, equals Calendar's zero-based month, so it is passed
        // unchanged. Day 1 makes getActualMaximum answer for that month.
        calendar.set(START_YEAR + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1);
        // This is the day index, saved before the item list is replaced.
        int day = wheels[2].getCurrentItem();
        wheels[2].setItems(range(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Clamps the index to the new last day: March 31 (index 30) turned to February 2023 gives
        // a maximum of 28, so index 27, which is February 28.
        wheels[2].setCurrentItem(Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1));
    }

    /** Turns the wheels to the given date and time. */
    public void setDate(Calendar date) {
        // Years outside the wheel are clamped: 1850 gives index 0 (1900), and 2200 gives index 200
        // (2100).
        wheels[0].setCurrentItem(Math.max(0, Math.min(END_YEAR, date.get(Calendar.YEAR)) - START_YEAR));
        wheels[1].setCurrentItem(date.get(Calendar.MONTH));
        // The day list must match the target month before the day is set, or day 31 could fall off
        // a shorter list.
        updateDays();
        // The day index is the day of month minus one.
        wheels[2].setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        for (int i = 3; i < FIELDS.length; i++) {
            // For hour, minute and second the index equals the value, because those wheels start
            // at 0.
            wheels[i].setCurrentItem(date.get(FIELDS[i]));
        }
    }

    /** The picked date; hidden columns count as their first value (time 00:00:00). */
    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so hidden columns keep Calendar's cleared values: year 1970,
        // January, day 1, midnight.
        calendar.clear();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i].getVisibility() == View.VISIBLE) {
                // Values are read from the item list, not from the index. The month value is
                // reduced by one to give Calendar's zero-based month, so value 3 becomes MARCH.
                calendar.set(FIELDS[i], (Integer) wheels[i].getItems().get(wheels[i].getCurrentItem())
                        - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        return calendar.getTime();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * By default all six columns are shown.
         */
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels;
        private boolean isDialog;
        private boolean cyclic;
        private int dividerColor;
        private int textColor = 0xFF2A2A2A;
        private int textSize = 18;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Labels after the values of the six columns. */
        public Builder setLabels(String year, String month, String day, String hours, String mins, String seconds) {
            // The index order matches FIELDS and the constructor's label lookup.
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** True: the panel shows in the middle of the screen instead of at the bottom. */
        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Color of the selected values. */
        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** Text size of the values, in sp. */
        public Builder setContentTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Where the picker is shown; null shows it in a dialog window. */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
