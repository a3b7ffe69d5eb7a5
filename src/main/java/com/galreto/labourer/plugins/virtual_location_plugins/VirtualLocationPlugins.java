/*
 * Answers the Dart channel zq_check_fake_location_plugin with checks for a faked location or a
 * cloned-app environment. Both calls first delete two directories through OperationFileHelper.
 * check then runs the mock-location test and four VirtualApkCheckUtil checks, stopping at the
 * first hit. On a hit it shows a warning dialog that can't be cancelled and answers true,
 * otherwise it answers false. The class passes itself to the library as the VirtualCheckCallback,
 * and its findSuspect does nothing.
 */
package com.galreto.labourer.plugins.virtual_location_plugins;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lahm.library.VirtualApkCheckUtil;
import com.lahm.library.VirtualCheckCallback;
import com.galreto.labourer.R;
import com.galreto.labourer.main.MainActivity;
import com.galreto.labourer.track.dialog.UpdateDialog;
import com.galreto.labourer.utils.virtual.OperationFileHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;

public class VirtualLocationPlugins implements FlutterPlugin, MethodChannel.MethodCallHandler, VirtualCheckCallback {
    private static final String CHANNEL_METHOD_VIRTUAL_LOCATION = "zq_check_fake_location_plugin";

    private MethodChannel channel;

    /**
     * Plugin registration.
     */

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The handler is a new object; the channel field belongs to this attached instance and is
        // cleared on detach.
        final VirtualLocationPlugins instance = new VirtualLocationPlugins();

        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_METHOD_VIRTUAL_LOCATION);
        channel.setMethodCallHandler(instance);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "check":
                // Deletion runs before the checks in both branches.
                deleteFile();
                checkVirtualLocation(result);
                break;

            case "checkProt":
                deleteFile();
                // This resolves to the no-argument overload, which has an empty body, so this
                // branch sends no result.
                checkByPrivateFilePath();
                break;
            default:
                break;

        }
    }

    /**
     * @方法详情：检测是否开启模拟位置或处于多开环境，检测到时弹出提示
     */
    public void checkVirtualLocation(MethodChannel.Result result) {
        // The || chain runs left to right and stops at the first true. For example, if mock
        // location is enabled, none of the four library checks run.
        if (isMockLocationEnabled(MainActivity.mContext) || checkByPrivateFilePath(MainActivity.mContext) || checkByOriginApkPackageName(MainActivity.mContext)
                || checkByHasSameUid() || checkByMultiApkPackageName()) {
            showDialog();
            // The dialog is shown first, but the reply doesn't wait for it to be dismissed.
            result.success(true);
        }else {
            result.success(false);
        }
    }

    /**
     * @方法详情： 处理提示页面
     *
     */
    private void showDialog() {
        // A single-button dialog whose two callbacks only dismiss it, so it informs the user and
        // changes nothing else.
        final UpdateDialog dialog = new UpdateDialog(MainActivity.mContext);
        dialog.setMessage("系统检测到您正在使用非法定位打卡功能已禁用！")
                .setImageResId(R.mipmap.jg_ffdw)
                .setTitle("警告")
                .setCancel(false)
                .setPositive("我知道了")
                .setSingle(true)
                .setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Before Android 6 an unset setting reads as 0, which counts as not enabled. From Android 6 on
     * the setting is gone: the mock location app chosen in the developer options is the installed
     * app that asks for mock locations and whose mock location app-op is allowed.
     */
    private boolean isMockLocationEnabled(Context context) {
        // 判断系统是否开启模拟位置
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // GET_PERMISSIONS is needed so that requestedPermissions is filled in. On newer Android
        // versions, package visibility rules can limit which packages this list returns.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            // Returns true at the first package that both requests the permission and has the op
            // allowed. An app that requests it but has the op set to ignored is skipped.
            if (info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains("android.permission.ACCESS_MOCK_LOCATION")
                    && appOps.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, info.applicationInfo.uid,
                    info.packageName) == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void findSuspect() {
        // 检测到可疑环境时的回调，此处不做处理
    }

    /**
     * 根据特定路径检测是否存在
     */
    private boolean checkByPrivateFilePath(Context context) {
        // The library's boolean return decides the result here, because the callback passed as
        // this does nothing.
        return VirtualApkCheckUtil.getSingleInstance().checkByPrivateFilePath(context, this);
    }

    /**
     * 根据原始包名检测是否处于多开环境
     *
     */
    private boolean checkByOriginApkPackageName(Context context) {
        return VirtualApkCheckUtil.getSingleInstance().checkByOriginApkPackageName(context, this);
    }

    /**
     * 检测当前应用跟可疑包名是否存在相同uid
     *
     */
    private boolean checkByHasSameUid() {
        return VirtualApkCheckUtil.getSingleInstance().checkByHasSameUid(this);
    }

    /**
     * 根据可疑包名列表检测是否存在
     *
     */
    private boolean checkByMultiApkPackageName() {
        return VirtualApkCheckUtil.getSingleInstance().checkByMultiApkPackageName(this);
    }

    /**
     * No-argument overload reached from the checkProt branch; it checks nothing.
     */
    private void checkByPrivateFilePath() {
    }

    /**
     * 删除虚拟定位工具的目录
     */
    private void deleteFile() {
        // The paths are handed to OperationFileHelper as given; how they resolve against storage
        // is up to that helper.
        OperationFileHelper.deletePath("/dkplat/location");
        OperationFileHelper.deletePath("/dk_sdcard");
    }
}
