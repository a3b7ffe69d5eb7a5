/*
 * Starts and stops DaemonService through the application context from
 * MainApplication.getInstance(), so neither call needs an Activity, but both need the application
 * to be created first. The service does no work of its own: returning START_STICKY asks the system
 * to recreate it after killing it, and onBind refuses binding.
 */
package com.galreto.labourer.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galreto.labourer.main.MainApplication;

/**
 * Starts and stops the sticky daemon service that keeps the process alive while tracing.
 */
public class DaemonHolder {

    // 开启守护服务
    public static void startService() {
        Context context = MainApplication.getInstance();
        context.startService(new Intent(context, DaemonService.class));
    }

    // 停止守护服务
    public static void stopService() {
        Context context = MainApplication.getInstance();
        context.stopService(new Intent(context, DaemonService.class));
    }

    /**
     * 守护服务，被系统杀死后自动重启
     */
    public static class DaemonService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
