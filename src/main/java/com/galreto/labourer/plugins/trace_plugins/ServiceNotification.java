/*
 * Foreground service that shows one persistent notification built from the launcher icon, the app
 * name and an optional text extra, on channel track_service. Each start command rebuilds the
 * notification under the same NOTIFICATION_ID, so repeated starts update a single notification.
 * Returning START_STICKY asks for the service to be recreated after a kill.
 */
package com.galreto.labourer.plugins.trace_plugins;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galreto.labourer.R;

/**
 * 轨迹服务前台通知，提高进程优先级
 */
public class ServiceNotification extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, so the text may be null.
        String text = intent == null ? null : intent.getStringExtra("notification_content");
        NotificationUtil util = new NotificationUtil(this, R.mipmap.ic_launcher, getString(R.string.app_name),
                text, "track_service", "轨迹服务");
        startForeground(NotificationUtil.NOTIFICATION_ID, util.getNotification());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
