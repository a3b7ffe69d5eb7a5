/*
 * Date picker that opens on today and reports the chosen day as local midnight in epoch seconds.
 * The platform date listener is null, so the result reaches the caller only through Callback, and
 * only when the positive button is pressed.
 */
package com.galreto.labourer.track.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框，确定时回调所选日期0点的时间戳（秒，10位）
 */
public class DateDialog extends DatePickerDialog {

    private Callback callback;

    public DateDialog(Activity activity, Callback callback) {
        this(activity, callback, Calendar.getInstance());
    }

    private DateDialog(Activity activity, Callback callback, Calendar today) {
        super(activity, null, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        this.callback = callback;
    }

    /**
     * Replaces the callback; if it is set to null, a positive click sends nothing.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == BUTTON_POSITIVE && callback != null) {
            DatePicker picker = getDatePicker();
            // Commits a date still being typed in the picker.
            picker.clearFocus();
            Calendar calendar = Calendar.getInstance();
            // clear() also zeroes the milliseconds that Calendar.getInstance() carried, so only
            // the picked day at 00:00:00 remains.
            calendar.clear();
            // getMonth() is zero-based, which matches Calendar.MONTH.
            calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
            callback.onDateCallback(calendar.getTimeInMillis() / 1000);
        }
    }

    public interface Callback {
        void onDateCallback(long timeStamp);
    }
}
