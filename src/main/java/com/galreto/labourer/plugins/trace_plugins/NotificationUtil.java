/*
 * Builds a single notification in the constructor and then lets callers post it, cancel it, or
 * hand it out, for example to a foreground service. On Android 8.0 and later, a low-importance
 * channel is created first and the builder is bound to its id. Tapping the notification fires a
 * PendingIntent that launches the context's own class with a launcher-style intent. Posting and
 * cancelling always use the fixed id 1, so notifications from several instances replace one
 * another in the status bar.
 */
package com.galreto.labourer.plugins.trace_plugins;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知工具类
 * 提供发送本地通知的能力
 */
public class NotificationUtil {
    // 显示通知的id号
    public static final int NOTIFICATION_ID = 1;
    // android系统通知管理器
    private NotificationManager notificationManager = null;
    // android系统Notification对象
    private Notification notification = null;
    /**
     * Used both to build the notification and to name the class the tap intent launches.
     */
    private Context ctx                       = null;
    // 点击通知时的跳转意图
    private PendingIntent pendingIntent       = null;

    /**
     * 构造函数
     *
     * @param ctx         Context对象
     * @param smallIcon   通知图标id
     * @param title       通知标题
     * @param text        通知内容
     * @param channelId   通知渠道id
     * @param channelName 通知渠道name
     */
    public NotificationUtil(Context ctx, int smallIcon, String title, String text,
                            String channelId, String channelName) {
        // 保存Conext
        this.ctx = ctx;
        // 获取notificationManager对象
        this.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        //兼容android8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If a channel with this id already exists, Android keeps its existing importance and
            // other behaviour settings rather than the ones set here.
            NotificationChannel mNotificationChannel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            mNotificationChannel.canBypassDnd();
            //是否绕过免打扰模式
            mNotificationChannel.setBypassDnd(true);
            //锁屏界面上不显示此渠道的通知
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            //设置渠道的桌面Icon角标
            mNotificationChannel.canShowBadge();
            mNotificationChannel.getGroup();
            // Must run before the builder's notification is posted, or Android 8.0 and later will
            // not show it under this channel id.
            this.notificationManager.createNotificationChannel(mNotificationChannel);
        }

        // notification builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.ctx, channelId)
                .setContentTitle(title)      //设置通知的标题
                .setContentText(text)     //设置通知的内容
                .setSmallIcon(smallIcon)    //设置通知的图标
                .setAutoCancel(true)        //设置点击后取消Notification
                .setOngoing(true);

        // The target is ctx's runtime class, so ctx must be an activity declared in the manifest
        // for the tap to open a screen.
        Intent notificationIntent = new Intent(this.ctx, this.ctx.getClass());
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Request code 0 with FLAG_UPDATE_CURRENT means all instances share one PendingIntent, and
        // the latest intent replaces earlier ones. Android 12 requires a mutability flag.
        this.pendingIntent = PendingIntent.getActivity(
                this.ctx,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(this.pendingIntent);

        // Built once; a different title or text needs a new instance.
        this.notification = builder.build();
    }

    /**
     * 获取系统Notification对象
     *
     * @return Notification
     */
    public Notification getNotification() {
        return this.notification;
    }
    /**
     * 状态栏显示通知
     */
    public void showNotification() {
        // Posting again replaces whatever is currently shown under id 1, including one posted by
        // another instance.
        this.notificationManager.notify(NOTIFICATION_ID, this.notification);
    }
    /**
     * 取消通知
     */
    public void cancelNotification() {
        // Removes whatever is shown under id 1, whichever instance posted it.
        this.notificationManager.cancel(NOTIFICATION_ID);
    }
}
