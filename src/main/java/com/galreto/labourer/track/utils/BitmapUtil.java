/*
 * Builds and caches the map overlay images used for markers. init loads fixed icon resources into
 * static fields. getUserBit renders a name-and-status view to a bitmap, then drawMark clips it to
 * a circle and overlying stamps it onto a pin background; the result is stored in bmEnd. clear
 * recycles all five cached images, so it expects both init and getUserBit to have run first.
 */
package com.galreto.labourer.track.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.galreto.labourer.R;
import com.galreto.labourer.main.MainApplication;

public class BitmapUtil {

    // 覆盖物
    // 当前位置图片
    public static BitmapDescriptor bmArrowPoint = null;
    // 起点图片
    public static BitmapDescriptor bmStart = null;
    // 个人定位图标
    public static BitmapDescriptor bmEnd = null;
    // 位置图片
    public static BitmapDescriptor bmGeo = null;

    public static BitmapDescriptor bmGcoding = null;

    /**
     * Read from MainApplication when the class is first initialised, so the application instance
     * must exist before any member of this class is touched.
     */
    public static Context context= MainApplication.getInstance().getCustomContext();

    public static void init() {
        bmArrowPoint = BitmapDescriptorFactory.fromResource(R.mipmap.icon_point);
        // The start and position markers share the icon_geo image.
        bmStart = BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo);
        bmGeo = BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo);
        bmGcoding = BitmapDescriptorFactory.fromResource(
                R.mipmap.icon_gcoding);
    }

    /**
     * 获取个人定位图标
     */
    public static void getUserBit(String name,boolean isOnline){
        // Sizes are in dp: a 44 circle sits at offset 3,3 inside a 50 by 56 pin, and 3 + 44 + 3 =
        // 50 centres it across. Selected is passed as true, so the online background is used;
        // isOnline only affects the converted view.
        Bitmap bmEnds = CommonUtil.ConvertViewToBitmap(context,CommonUtil.getLastWord(name),isOnline);
        bmEnd=BitmapDescriptorFactory.fromBitmap(drawMark(context,bmEnds,BitmapUtil.dp2px(context, 44),BitmapUtil.dp2px(context, 50),BitmapUtil.dp2px(context, 56),
                BitmapUtil.dp2px( context, 3),BitmapUtil.dp2px(context, 3),true));
    }


    public static void clear() {
        bmArrowPoint.recycle();
        bmStart.recycle();
        bmEnd.recycle();
        bmGeo.recycle();
        bmGcoding.recycle();
    }

    /**
     * 获取标记覆盖物
     */
    public static BitmapDescriptor getMark(Context context, int id) {
        int resourceId = 0;
        Resources resources = context.getResources();
        int maxIndex = 10;
        // Ids up to 10 build the name by concatenation, so id 3 gives icon_mark3; any larger id,
        // such as 11, falls back to icon_markx.
        if (id <= maxIndex) {
            resourceId = resources.getIdentifier("icon_mark" + id, "mipmap", context.getPackageName());
        } else {
            resourceId = resources.getIdentifier("icon_markx", "mipmap", context.getPackageName());
        }

        return BitmapDescriptorFactory.fromResource(resourceId);
    }


    
    /**
     * 获取标记覆盖物。展示名称
     */
    public static Bitmap drawMark(Context context, Bitmap bg, int circleSize, int width, int height, int circleX, int circleY, boolean selected) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
        Bitmap circleBitmap=Bitmap.createBitmap(circleSize,circleSize,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(circleBitmap);
        // Integer division happens before the float conversion, so a size of 45 gives 22.0, not
        // 22.5.
        float cx=circleSize/2;
        float cy=circleSize/2;
        canvas.drawCircle(cx, cy, cx, paint);
        bg=Bitmap.createScaledBitmap(bg,circleSize, circleSize,true);
        // SRC_IN keeps source pixels only where the drawn disc is opaque, which crops the scaled
        // image to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bg, 0, 0, paint);
        // bg now refers to the scaled copy, which is no longer needed once it is drawn into
        // circleBitmap.
        bg.recycle();
        return overlying(context,circleBitmap,width,height,circleX,circleY,selected);
    }
    //合并圆环
    public static Bitmap overlying(Context context,Bitmap bg,int width,int height,int circleX,int circleY,boolean selected){
        //合并圆环与名称
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //获取背景
        Bitmap bitmap;
        if(selected){
            // The selected flag picks the online pin background; otherwise the offline one is
            // used.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.locus_online).copy(Bitmap.Config.ARGB_8888, true);
        }else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.locus_offline).copy(Bitmap.Config.ARGB_8888, true);
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);//放缩
        Canvas cNew = new Canvas(bitmap);// 在背景上创建画布
        //绘制圆形图片
        cNew.drawBitmap(bg, circleX,circleY, paint);
        // The passed circle bitmap is recycled, so callers must not reuse it.
        bg.recycle();
        return bitmap;
    }

    /**
     * Multiplies by the display density and truncates, so 3 dp at density 2.75 gives 8.25 and then
     * 8.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }
}
