/*
 * Static helpers for the track screens: epoch-second clock values, day boundaries in the device
 * time zone, a zero-coordinate test, the last character of a name, and drawing that character as a
 * round marker bitmap.
 */
package com.galreto.labourer.track.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galreto.labourer.R;

import java.util.Calendar;

/**
 * 通用工具：时间、坐标、名称图标
 */
public class CommonUtil {

    /**
     * 获取当前时间（秒，10位）
     */
    public static long getCurrentTime() {
        // Integer division drops the milliseconds, so 12999 ms becomes 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取某天的开始（00:00:00）或结束（23:59:59）时间，参数与返回值均为秒
     */
    public static long getStartOrEndTime(long seconds, boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        // The end of day is 23:59:59 rather than the next midnight, so on a day without a clock
        // change, end minus start is 86399.
        calendar.set(Calendar.HOUR_OF_DAY, isStart ? 0 : 23);
        calendar.set(Calendar.MINUTE, isStart ? 0 : 59);
        calendar.set(Calendar.SECOND, isStart ? 0 : 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 经纬度是否为0点（无效坐标）
     */
    public static boolean isZeroPoint(double latitude, double longitude) {
        // Both values must be within 1e-6 degrees of zero; a point with only one zero coordinate
        // still counts as valid.
        return Math.abs(latitude) < 1e-6 && Math.abs(longitude) < 1e-6;
    }

    /**
     * 取名称的最后一个字，空名称返回""
     */
    public static String getLastWord(String name) {
        if (name == null || name.length() == 0) {
            return "";
        }
        // Stepping back one code point keeps a character outside the Basic Multilingual Plane
        // whole instead of splitting its surrogate pair; "ab" gives "b".
        return name.substring(name.offsetByCodePoints(name.length(), -1));
    }

    /**
     * 将名称画成44dp的圆形底色图标，在线与离线背景不同
     */
    public static Bitmap ConvertViewToBitmap(Context context, String text, boolean isOnline) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(isOnline ? R.drawable.shape_track_name_online : R.drawable.shape_track_name_offline);
        // Computed here rather than with BitmapUtil.dp2px, whose class init needs the application.
        int size = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                context.getResources().getDisplayMetrics()));
        // The size is 44dp in pixels, for example 132 at density 3.0. Measuring exactly and laying
        // out at that size lets the unattached view draw into the bitmap.
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
