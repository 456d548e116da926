/*
 * Checks CfUtils helpers on a started Cocos2d-x activity: how getDeviceId picks and stores an
 * identifier, file reading, orientation codes, network type and the launch image. getDeviceId
 * depends on READ_PHONE_STATE, the IMEI, ANDROID_ID and a renvanex/uuid file. That file is kept
 * under the Cocos2d-x writable path and, when storage is mounted, on external storage, with the
 * external copy read first.
 */
package com.solvotix.cfutils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.renvanex.Fixtures;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CfUtilsTest {
    private Activity activity;

    @Before
    public void engineStarted() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cocos2dxHelper.init runs before DoInit, and the tests later look for the internal uuid
        // file under its writable path.
        Cocos2dxHelper.init(activity);
        CfUtils.DoInit(activity);
    }

    /** Robolectric's package manager grants what the manifest requests: denying means not requesting. */
    private void phoneState(boolean granted) {
        PackageInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        List<String> requested = Arrays.asList(info.requestedPermissions);
        // indexOf finds the entry to swap. If the list is not in the opposite state the index is
        // -1 and the write throws, so calls must alternate, starting with false.
        int i = requested.indexOf(granted ? "denied" : Manifest.permission.READ_PHONE_STATE);
        info.requestedPermissions[i] = granted ? Manifest.permission.READ_PHONE_STATE : "denied";
        shadowOf(Fixtures.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static void write(File file, String text) throws Exception {
        // Creates the parent directories so the external path can be written before anything else
        // has made them.
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    @Test
    public void deviceIdIsStoredAndReadBackExternalCopyFirst() throws Exception {
        phoneState(false);
        // Without the permission the id is the empty string.
        assertEquals("no phone permission", "", CfUtils.getDeviceId());
        phoneState(true);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("000000000000000");
        assertEquals("a zero IMEI is unknown", "a1b2c3", CfUtils.getDeviceId());

        // The chosen id was stored, so changing ANDROID_ID afterwards still returns a1b2c3.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals("a1b2c3", CfUtils.getDeviceId());
        File internal = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "renvanex/uuid");
        assertEquals("internal copy only while no card is mounted", "a1b2c3", CfUtils.readFile(internal.getPath()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = new File(Environment.getExternalStorageDirectory(), "renvanex/uuid");
        write(external, "from-sdcard");
        // Once storage is mounted, the external file takes precedence. Deleting it falls back to
        // the internal copy.
        assertEquals("from-sdcard", CfUtils.getDeviceId());
        external.delete();
        assertEquals("a1b2c3", CfUtils.getDeviceId());

        // With both stored copies gone, the non-zero IMEI is returned.
        internal.delete();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        assertEquals("358240051111110", CfUtils.getDeviceId());
    }

    @Test
    public void aSharedAndroidIdGivesARandomId() throws Exception {
        // For this ANDROID_ID value a 36-character id is generated instead, and the same text is
        // written to the internal uuid file.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String id = CfUtils.getDeviceId();
        assertEquals(36, id.length());
        assertEquals(id, CfUtils.readFile(Cocos2dxHelper.getCocos2dxWritablePath() + "/renvanex/uuid"));
    }

    @Test
    public void readFileJoinsLinesWithSpaces() throws Exception {
        File file = new File(activity.getFilesDir(), "lines.txt");
        // Lines are joined with single spaces and the final newline adds nothing. A missing file
        // gives null.
        write(file, "dev_mount sdcard\n/mnt/sdcard auto\n");
        assertEquals("dev_mount sdcard /mnt/sdcard auto", CfUtils.readFile(file.getPath()));
        assertNull(CfUtils.readFile(new File(activity.getFilesDir(), "none").getPath()));
    }

    @Test
    public void orientationAndNetwork() {
        // Code 1 gives sensor landscape and 2 gives portrait. Code 3 and any other value, such as
        // 9, give sensor.
        CfUtils.setOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        CfUtils.setOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        CfUtils.setOrientation(3);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        CfUtils.setOrientation(9);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        // With the default active network the type is 1. With no active network it is 0.
        assertEquals(1, CfUtils.getNetType(0));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, CfUtils.getNetType(0));
    }

    @Test
    public void launchImageShowsTheLogoUntilRemoved() {
        // The launch image holds a bitmap and stays visible until removeLaunchImage. That method's
        // hiding takes effect only after the main looper runs.
        ImageView view = (ImageView) CfUtils.createLaunchImage();
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, view.getVisibility());
        CfUtils.removeLaunchImage();
        idleMainLooper();
        assertEquals(View.GONE, view.getVisibility());
        // The image must use the CENTER_CROP scale type.
        assertFalse(view.getScaleType() != ImageView.ScaleType.CENTER_CROP);
    }
}
