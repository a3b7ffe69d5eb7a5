/*
 * Exposes two native actions to Dart over the zq_update_plugin method channel: installing a
 * downloaded APK and showing an update prompt. openFile checks that a path was given, then
 * installApk builds a view intent for the package file and launches the system installer through
 * MainActivity.mContext. showCommonDialog shows an UpdateDialog and answers with the user's
 * choice. The replies are booleans: true when the installer was started or the user confirmed, and
 * false on missing arguments, a missing file or cancel.
 */
package com.galreto.labourer.plugins.update_plugins;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.galreto.labourer.R;
import com.galreto.labourer.main.MainActivity;
import com.galreto.labourer.track.dialog.UpdateDialog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Map;

/**
 * UpdatePlugins
 */
public class UpdatePlugins implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String CHANNEL_METHOD_UPDATE = "zq_update_plugin";

    private MethodChannel channel;

    /**
     * Plugin registration.
     */

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The channel handler is a fresh instance, not this one. The channel is this instance's
        // and is cleared on detach.
        final UpdatePlugins instance = new UpdatePlugins();

        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_METHOD_UPDATE);
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Arguments are cast to Map, so both methods expect a map from the Dart side.
        switch (call.method) {
            case "openFile":
                openFile((Map) call.arguments, result);
                break;
            case "showDialog":
                showCommonDialog((Map) call.arguments,result);
                break;
            default:
                break;

        }
    }

    private void openFile(Map valueMap, MethodChannel.Result result) {
        // A missing path key answers false at once. Whether the file exists is checked later, in
        // installApk.
        if (!valueMap.containsKey("path")) {
            result.success(false);
            return;
        }
        String path = (String) valueMap.get("path");
        // 安装
        if(path != null) {
            Log.e("UpdatePlugins", path);
            installApk(new File(path), result);
        }
    }

    protected void installApk(File apkFile, MethodChannel.Result result) {

        // A path that doesn't exist answers false before any intent is built.
        if (!apkFile.exists()) {
            result.success(false);
            return;
        }
        /*安装APK*/
        Intent i = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer start from a context that is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //Android 7.0 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            Uri uri = FileProvider.getUriForFile(MainActivity.mContext, "com.galreto.labourer.fileProvider", apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        MainActivity.mContext.startActivity(i);
        // True only means the installer activity was started, not that the installation finished.
        result.success(true);
    }

    /**
     * 显示更新提示弹窗，确认返回 true，取消返回 false
     */
    public void showCommonDialog(Map valueMap, MethodChannel.Result result) {
        if (!(valueMap.containsKey("title") && valueMap.containsKey("content"))) {
            result.success(false);
            return;
        }
        String title = (String) valueMap.get("title");
        String content = (String) valueMap.get("content");
        final UpdateDialog dialog = new UpdateDialog(MainActivity.mContext);
        dialog.setMessage(content)
                .setTitle(title)
                .setImageResId(R.mipmap.pic_up)
                .setCancel(false)
                .setSingle(false)
                .setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        result.success(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        result.success(false);
                        dialog.dismiss();
                    }
                }).show();
    }

}
