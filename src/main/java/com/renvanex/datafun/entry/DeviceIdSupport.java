/*
 * Gives a device ID that stays the same across calls and, where the files remain, across
 * reinstalls, and caches it in the mid field of the registered DeviceContext. The first lookup
 * checks app preferences, then hidden files under /tmp and the SD card. If none holds an ID, it
 * builds a new one from IMEI, MAC, ANDROID_ID, serial or a random UUID and writes it back to the
 * preferences and an SD card file. regist must run before getDeviceId or generateMid, because both
 * read the static deviceInfo, and release clears it again.
 */
package com.renvanex.datafun.entry;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.renvanex.datafun.util.LogUtil;
import com.renvanex.datafun.util.ResourceUtil;
import com.renvanex.datafun.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class DeviceIdSupport {

    protected static final String TAG = "DeviceIdSupport";

    protected static final String MID_FILE_NAME = "device";

    /**
     * Shared by all static methods; it is null before regist and after release.
     */
    private static DeviceContext deviceInfo;

    public static void regist(Context context, DeviceContext deviceContext) {
        deviceInfo = deviceContext;

        // Resolves the ID eagerly so it is cached in deviceContext.mid from then on.
        getDeviceId(context);
    }

    public static String getDeviceId(Context context) {
        // Any non-null cached value is returned as it is, with no further lookup.
        if (deviceInfo.mid != null) { return deviceInfo.mid; }

        deviceInfo.mid = getDeviceIdFromLocal(context);// 本地读取
        // An empty string from local storage counts as missing and leads to generating a new ID.
        if (deviceInfo.mid != null && deviceInfo.mid.length() > 0) { return deviceInfo.mid; }

        deviceInfo.mid = generateMid(context);
        // Saves only newly generated IDs; an ID found locally is not copied into the other stores.
        saveDeviceIdToLocal(context, deviceInfo.mid);

        return deviceInfo.mid;
    }

    /**
     * 从anroid属性sharedPreferences 和sdcard(包括/tmp目录)中读取设备id<br>
     * 
     * @return 设备id
     */
    @Deprecated
    private static String getDeviceIdFromLocal(Context context) {
        // Sources are tried in a fixed order (preferences, /tmp/.tidbf, sdcard .tidbf, sdcard
        // .bftj/dfmid) and the first non-empty one wins; files are read only with SD card
        // permission.
        String deviceId = ResourceUtil.getPreferences(context, "pref.deviceid.key.bf.df");
        if (SystemUtil.hasAccessSdkCardPermission(context)) {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = readTidbfFile("/tmp/.tidbf");
            }
            if (TextUtils.isEmpty(deviceId) && ResourceUtil.isSdcardReady()) {
                deviceId = readTidbfFile(ResourceUtil.getSdcardPath() + ".tidbf");
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = readTidbfFile(ResourceUtil.getSdcardPath() + ".bftj/dfmid");
            }
        } else {
            LogUtil.e("without sdkcard permission");
        }
        if (!TextUtils.isEmpty(deviceId)) {
            Log.d(TAG, "read device id from local success " + deviceId);

        } else {
            Log.w(TAG, "read device id from local failure ");
        }

        return deviceId;
    }

    /**
     * 读取设备id文件
     * 
     * @param fullPath 全路径
     * @return 设备id
     */
    @Deprecated
    private synchronized static String readTidbfFile(String fullPath) {
        String tid = null;
        try {
            if (ResourceUtil.isFileExist(fullPath)) {
                try (FileInputStream fileInputStream = new FileInputStream(fullPath)) {
                    // Uses a single read of at most 128 bytes, so only a short ID is expected in
                    // the file.
                    byte[] buflen = new byte[128];
                    int nCurByteRead = fileInputStream.read(buflen);
                    tid = new String(buflen, 0, nCurByteRead);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tid;
    }

    /**
     * 保存设备ID <ol>
     * <li>sharedPreferences</li>
     * <li>file:sdcard/.bftj/dfmid</li>
     * </ol>
     */
    @Deprecated
    private static void saveDeviceIdToLocal(Context context, String deviceId) {
        ResourceUtil.savePreferences(context, "pref.deviceid.key.bf.df", deviceId);
        if (ResourceUtil.isSdcardReady() && SystemUtil.hasAccessSdkCardPermission(context)) {
            writeTidbfFile(ResourceUtil.getSdcardPath() + ".bftj/dfmid", deviceId);
        } else {
            LogUtil.e("sdcard not ready or without sdkcard permission");
        }
        Log.d(TAG, "save device id to local success " + deviceId);
    }

    /**
     * 写入设备id文件，长度相同的已有文件不再覆盖
     * 
     * @param fullPath 全路径
     * @param tid 设备id
     */
    @Deprecated
    private synchronized static void writeTidbfFile(String fullPath, String tid) {
        try {
            File f = new File(fullPath);
            // already has file
            if (f.exists()) {
                // An existing file whose byte length equals the ID's character count is left
                // untouched, without comparing its contents.
                if (f.length() == tid.length()) { return; }
            }

            File dir = f.getParentFile();
            // Creates the hidden parent directory, such as .bftj, before writing.
            dir.mkdirs();
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(tid.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为设备ID创建特征值<br>
     * <ul>
     * <li>获得imei，如果没有获得mac，如果没有，获得UUID，如果没有，以当前时间得到</li>
     * </ul>
     * 
     * @return 设备ID
     */
    @Deprecated
    protected static String generateDeviceId() {
        String generateId = deviceInfo.imei;
        if (TextUtils.isEmpty(generateId)) {
            generateId = deviceInfo.mac;
        }
        if (TextUtils.isEmpty(generateId)) {
            // A random UUID is always non-empty, so the timestamp fallback below it is reached
            // only if this step is removed.
            generateId = UUID.randomUUID().toString();
        }
        if (TextUtils.isEmpty(generateId)) {
            generateId = "T" + System.currentTimeMillis();
        }

        return generateId;
    }

    /**
     * 为mid文件创建唯一特征值<br> 
     * <ul>
     * <li>获得imei，如果没有获得mac，获得ANRIOD ID，获得SERIAL,如果没有，获得UUID，如果没有，以当前时间得到</li>
     * </ul>
     * 
     * @return 唯一ID
     */
    public static String generateMid(Context context) {

        String mid = null;

        // Emulators skip the IMEI, since their all-zero value would give many devices the same ID.
        if (!deviceInfo.isEmulator) {
            mid = deviceInfo.imei;
        }

        if (TextUtils.isEmpty(mid)) {
            mid = deviceInfo.mac;
        }

        // 排除多台设备共用的android_id
        if (TextUtils.isEmpty(mid)) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!"9774d56d682e549c".equals(id)) {
                // The value is stored only when it differs from the excluded constant; otherwise
                // the search goes on to the serial.
                mid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        if (TextUtils.isEmpty(mid)) {
            mid = Build.SERIAL;
        }

        if (TextUtils.isEmpty(mid)) {
            mid = UUID.randomUUID().toString();
        }

        if (TextUtils.isEmpty(mid)) {
            mid = "T" + System.currentTimeMillis();
        }

        return mid;
    }

    /**
     * 释放
     */
    public static void release() {
        // After this, getDeviceId and generateMid need a new regist call before they can be used.
        deviceInfo = null;
    }
}
