/*
 * Drives the update and fake-location check plugins through the Dart harness under Robolectric and
 * asserts on what they leave behind: dialogs, started intents, deleted folders and answers. Each
 * test builds a fresh Dart, so no plugin state carries over between tests, while files are written
 * to the emulated external storage. The update tests cover the prompt dialog and opening an APK.
 * The check tests cover a device with no tools, an installed mock-location app that is or is not
 * chosen, and an installed multi-instance package.
 */
package com.galreto.labourer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndCheckPluginsTest {
    private static final String UPDATE = "zq_update_plugin";
    private static final String CHECK = "zq_check_fake_location_plugin";
    /**
     * Gives the tests call for answers that come back at once, send for answers that wait on the
     * user, and an activity whose shadows record dialogs and intents.
     */
    private final Dart dart = new Dart();
    private final File storage = Environment.getExternalStorageDirectory();

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Makes the folder chain if needed, then creates an empty file, so the plugins find a real
     * path. Opening and closing the stream is what creates it.
     */
    private static File fileIn(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void showDialogAnswersTheButtonTheUserTaps() {
        // With only a title, showDialog answers false and shows nothing. So content is required
        // before a dialog appears.
        Map<String, Object> args = new HashMap<>();
        args.put("title", "v2.0");
        assertEquals(false, dart.call(UPDATE, "showDialog", args));
        assertNull(ShadowDialog.getLatestDialog());

        args.put("content", "new features");
        // Runs the same prompt once per button: the positive button must answer true and the
        // negative one false.
        int[] buttons = {R.id.up_positive, R.id.up_negtive};
        for (int button : buttons) {
            Dart.Reply reply = dart.send(UPDATE, "showDialog", args);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("v2.0", text(dialog, R.id.up_title));
            assertEquals("new features", text(dialog, R.id.up_message));
            // Until a button is tapped the reply is still unanswered, so the answer depends on the
            // user rather than on the call.
            assertEquals(Dart.NO_REPLY, reply.value);

            dialog.findViewById(button).performClick();
            // Runs the posted work that delivers the answer before it is read.
            Dart.idle();
            assertEquals(button == R.id.up_positive, reply.value);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void openFileStartsTheInstallerForAnExistingApk() throws IOException {
        File apk = fileIn(storage, "app.apk");
        // The path must exist for the installer to start.
        assertEquals(true, dart.call(UPDATE, "openFile", Collections.singletonMap("path", apk.getPath())));
        Intent install = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is shared through the app's file provider rather than as a file URI. The read
        // grant flag lets the installer open it.
        assertTrue(install.getData().toString().startsWith("content://com.galreto.labourer.fileProvider/"));
        assertTrue(install.getData().toString().endsWith("/app.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        String missing = new File(storage, "missing.apk").getPath();
        // A missing file answers false and starts no activity.
        assertEquals(false, dart.call(UPDATE, "openFile", Collections.singletonMap("path", missing)));
        assertNull(shadowOf(dart.activity).getNextStartedActivity());
    }

    @Test
    public void checkOnACleanDeviceDeletesTheToolFoldersAndAnswersFalse() throws IOException {
        // The parent folder is kept because the check must remove the whole folder, not just the
        // file inside it.
        File location = fileIn(new File(storage, "dkplat/location"), "fake.dat").getParentFile();
        File sdcard = fileIn(new File(storage, "dk_sdcard"), "fake.dat").getParentFile();

        // With no tool installed the check answers false and shows no dialog, yet it still deletes
        // both folders.
        assertEquals(false, dart.call(CHECK, "check", null));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(location.exists());
        assertFalse(sdcard.exists());
    }

    @Test
    public void checkWarnsAboutTheChosenMockLocationApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.fakegps";
        info.requestedPermissions = new String[] {"android.permission.ACCESS_MOCK_LOCATION"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // App ops are looked up by uid and package together, so this uid must match the one passed
        // to setMode below.
        info.applicationInfo.uid = 10123;
        shadowOf(dart.activity.getPackageManager()).installPackage(info);
        // Installed but not chosen in the developer options (the system's default): no warning.
        ShadowAppOpsManager appOps = shadowOf(dart.activity.getSystemService(AppOpsManager.class));
        appOps.setMode(AppOpsManager.OPSTR_MOCK_LOCATION, 10123, info.packageName, AppOpsManager.MODE_ERRORED);
        assertEquals(false, dart.call(CHECK, "check", null));
        assertNull(ShadowDialog.getLatestDialog());

        // Only the allowed mode, as set when the app is picked as mock location app, makes the
        // check answer true and show the warning.
        appOps.setMode(AppOpsManager.OPSTR_MOCK_LOCATION, 10123, info.packageName, AppOpsManager.MODE_ALLOWED);
        assertEquals(true, dart.call(CHECK, "check", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("系统检测到您正在使用非法定位打卡功能已禁用！", text(dialog, R.id.up_message));
    }

    @Test
    public void checkFindsAnInstalledMultiInstanceApp() {
        // Installing this package is enough to make the check answer true; no permission or app op
        // is set for it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.bly.dkplat";
        shadowOf(dart.activity.getPackageManager()).installPackage(info);
        assertEquals(true, dart.call(CHECK, "check", null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
