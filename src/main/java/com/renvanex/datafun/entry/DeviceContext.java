/*
 * Collects a snapshot of hardware, system, telephony and network facts and stores them in the
 * inherited DeviceInfo fields when it is constructed. The static helpers each read one source on
 * their own: a system service, a /proc or /sys file, a child process or a hidden platform class.
 * Almost every helper checks the permission it needs and catches its own exceptions, falling back
 * to 0, 1, "", "unknown" or null, so one missing source does not stop the snapshot. The
 * constructor calls the helpers in sequence, and a SharedPreferences flag records whether this
 * device has already been reported.
 */
package com.renvanex.datafun.entry;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.renvanex.datafun.protocol.entity.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceContext extends DeviceInfo {
    
    /**
     * Checks the permission against the calling process or this app, so the telephony and Wi-Fi
     * helpers can return "" instead of touching a guarded API.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 读取SD卡总大小和可用大小
     * 
     * @return 单位KB
     */
    public static int[] getSDCardMemory(Context context) {
        // Stays {0, 0} when external storage is not mounted.
        int sdCardInfo[] = new int[2];
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // Counts the 512-byte units in one block, so each product below is a half-KB count and
            // dividing by 2 gives KB; a 4096-byte block and 1000 blocks give 8 * 1000 / 2 = 4000
            // KB.
            int bSize = sf.getBlockSize() / 512; // 每个block含512字节的单位数
            int bCount = sf.getBlockCount(); // block总数
            int availBlocks = sf.getAvailableBlocks(); // 可用block数
            sdCardInfo[0] = bSize * bCount / 2;// 总大小
            sdCardInfo[1] = bSize * availBlocks / 2;// 可用大小
        }
        return sdCardInfo;
    }

    /**
     * 得到手机自带存储空间总大小和可用大小
     * 
     * @return 单位KB
     */
    public static int[] getMobileStorage() {
        int mobileStorage[] = new int[2];

        // Uses the same 512-byte-unit arithmetic as the SD card helper, applied to the internal
        // data partition.
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        int i = stat.getBlockSize() / 512;
        mobileStorage[0] = stat.getBlockCount() * i / 2;
        mobileStorage[1] = stat.getAvailableBlocks() * i / 2;
        return mobileStorage;
    }

    /**
     * 读取总内存
     * 
     * @return 单位KB
     */
    public static int getTotalMemory(Context context) {
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8 * 1024);
            // Reads only the first line of /proc/meminfo and takes the second whitespace-separated
            // token, so "MemTotal: 3882000 kB" yields 3882000.
            int total = Integer.valueOf(bufferedReader.readLine().split("\\s+")[1]);
            bufferedReader.close();

            return total;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 读取可用内存
     * 
     * @return 单位KB
     */
    public static int getAvailMemory(Context context) {
        int availMemory = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);

            // availMem is in bytes, so dividing by 1024 gives KB and the cast drops the fraction.
            availMemory = (int) (mi.availMem / 1024.0f);// 字节转换为KB
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availMemory;
    }

    /**
     * 是否是模拟器
     */
    public static boolean isEmulator(TelephonyManager telephonyManager) {
        try {
            String imei = telephonyManager.getDeviceId();
            // An IMEI made only of zeros, or a model of "sdk" or "google_sdk", counts as an
            // emulator; a thrown exception counts as a real device.
            if ((imei != null) && (imei.equals("000000000000000"))) {
                return true;
            }
            return (("sdk".equals(Build.MODEL)) || ("google_sdk".equals(Build.MODEL)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * 获得CPU核心频率
     */
    public static float getMaxCpuFreq() {
        float maxFreq = 0;
        try {
            String maxFreqStr = "";
            // Runs cat as a child process rather than opening the sysfs file directly, and reads
            // only cpu0's maximum frequency.
            String[] cmd =
                    { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            ProcessBuilder cpuInfoBuilder = new ProcessBuilder(cmd);
            InputStream cpuInfoStream = cpuInfoBuilder.start().getInputStream();
            byte[] bs = new byte[24];
            int n;
            while ((n = cpuInfoStream.read(bs)) != -1) {
                // Appends the output in chunks of up to 24 bytes until the stream ends.
                maxFreqStr += new String(bs, 0, n);
            }
            cpuInfoStream.close();

            maxFreqStr = maxFreqStr.trim();
            // Empty output leaves the result at 0, and so does any failure to parse.
            if (!TextUtils.isEmpty(maxFreqStr)) maxFreq = Float.parseFloat(maxFreqStr.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxFreq;
    }

    /*
     * 获得CPU名
     */
    public static String getCpuName() {
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufReader = new BufferedReader(fileReader);
            String cpuInfo = bufReader.readLine();
            bufReader.close();
            // Keeps the text after the first colon on the first line of /proc/cpuinfo; the limit
            // of 2 keeps any later colons in the name.
            return cpuInfo.split(":\\s+", 2)[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取CPU信息 [0]：processer [1]：cpu variant [2]：hardware
     */
    public static String[] getCpuInfo() {
        BufferedReader reader = null;
        // Slots 0 to 2 follow the order of the patterns below, and slot 3 is never filled by this
        // method.
        String[] cpuInfo =  new String[4];
        List<String> strcpuInfo = new ArrayList<String>();

        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 1024);
            String line = null;
            // Buffers every line before matching so that each pattern can scan the whole file
            // again.
            while ((line = reader.readLine()) != null) {

                strcpuInfo.add(line);
            }

            String[] pattern =
                    {
                            "Processor\\s*:\\s*(.*)", "CPU\\s*implementer\\s*:\\s*0x(.*)", "Hardware\\s*:\\s*(.*)"
                    };
            // Each pattern keeps only the first matching line. A pattern with no match leaves its
            // slot null, and the implementer is captured without its "0x" prefix.
            for (int j = 0; j < pattern.length; j++) {
                Pattern pt = Pattern.compile(pattern[j]);
                for (int i = 0, n = strcpuInfo.size(); i < n; i++) {
                    line = strcpuInfo.get(i);
                    Matcher mc = pt.matcher(line);
                    if (mc.find()) {
                        
                        cpuInfo[j] =  mc.toMatchResult().group(1);
                        break;
                    }

                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cpuInfo;
    }

    /*
     * 获得CPU核心个数
     */
    public static int getNumCores() {
        try {
            // Private Class to display only CPU devices in the directory listing
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) { return true; }
                    return false;
                }
            }
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            // An unreadable directory makes listFiles return null, and the resulting exception
            // leads to the fallback of 1.
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    /*
     * 获取手机运营商
     */
    public static String getCarrier(Context context) {
        try {
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Returns the operator's display name, unlike getSimOperator and
                // getNetworkOperator, which return numeric codes.
                return telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /*
     * 获取手机MS国家码+运营商码
     */
    public static String getSimOperator(Context context) {
        try {
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getSimOperator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the MCC+MNC (mobile country code + mobile network code) of the provider of the network. If the phone is a CDMA phone then the
     * return value is just the MCC. Requires Permission READ_PHONE_STATE
     */
    public static String getNetworkOperator(Context context) {
        try {
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getNetworkOperator(); // 仅供参考
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    // 获取wifi ap mac, rssi
    public static String getWifiAPMacAddress(Context context) {
        try {
            if (!hasPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) { return ""; }

            // Builds "connectedBssid/rssi;;" and then "bssid/level;" for every other scan result,
            // for example "aa:bb:cc:dd:ee:ff/-50;;11:22:33:44:55:66/-70;".
            StringBuilder strBuilder = new StringBuilder();

            // 获取AP bssid mac 和rssi
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) { return ""; }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String connBSSID = null;
            if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                connBSSID = wifiInfo.getBSSID();
                // The doubled ";;" marks where the connected access point ends and the scan list
                // begins.
                strBuilder.append(connBSSID).append('/').append(wifiInfo.getRssi()).append(";;");
            }

            // 获取其他关联的bssid
            List<ScanResult> listResult = wifiManager.getScanResults();
            if (listResult == null) { return strBuilder.toString(); }

            for (final ScanResult result : listResult) {
                // Skips the connected access point so it is not listed a second time.
                if ((result.BSSID == null) || result.BSSID.equals(connBSSID)) {
                    continue;
                }
                strBuilder.append(result.BSSID).append('/').append(result.level).append(';');
            }

            return strBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMacAddress(Context mContext) {

        String macSerial = "";
        // Asks WifiManager for the address only below Android M; otherwise it goes straight to the
        // fallbacks.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (hasPermission(mContext, android.Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macSerial = wifiInfo.getMacAddress();
            }
        }
        try {
            if (TextUtils.isEmpty(macSerial)) {
                // Tries the network interfaces first and the sysfs address files second, and each
                // runs only while the result is still empty.
                macSerial = getMacAddressByNetworkInterface(mContext);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(macSerial)) {
            macSerial = getMacAddressBySysFile(mContext);
        }
        return macSerial;
    }

    private static String getMacAddressBySysFile(Context context) {
        try {
            // Tries the paths in order and returns the first non-empty first line; null if none
            // gives one.
            String[] filePaths =
                    new String[]
                    {
                            "/sys/class/net/wlan0/address", "/sys/class/net/eth0/address",
                            "/sys/devices/virtual/net/wlan0/address"
                    };
            for (String filePath : filePaths) {
                String macAddress = readStringFromFile(filePath);
                if (!TextUtils.isEmpty(macAddress)) { return macAddress; }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String readStringFromFile(String path) {
        String rs = null;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader, 1024);
            // Returns only the first line, or null when the file is missing or cannot be read.
            rs = bufferedReader.readLine();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Throwable e2) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable e2) {
                }
            }
        }
        return rs;
    }

    private static String getMacAddressByNetworkInterface(Context context) throws Throwable {
        Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
        while (nis.hasMoreElements()) {
            NetworkInterface ni = nis.nextElement();
            // Only wlan0 and eth0 are considered, and the first of them found decides the result:
            // with no hardware address the method returns null without trying the other.
            if (!"wlan0".equals(ni.getName()) && !"eth0".equals(ni.getName())) {
                continue;
            }
            byte[] macBytes = ni.getHardwareAddress();
            if (macBytes != null && macBytes.length > 0) {
                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // Bytes {0x0A, 0x1B} become "0A:1B:", then "0A:1B" once the trailing colon is
                    // removed, and finally "0a:1b" in lower case.
                    macText.append(String.format("%02X:", b));
                }

                if (macText.length() > 0) {
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString().toLowerCase(Locale.getDefault());
            }
            return null;
        }
        return null;
    }
    
    public DeviceContext(Context mContext) {
        this.model = android.os.Build.MODEL;

        osName = "android";
        osVer = android.os.Build.VERSION.RELEASE;
        
        country = Locale.getDefault().getCountry();
        language = Locale.getDefault().getLanguage();
        // The raw offset leaves out daylight saving, and integer division truncates, so UTC+5:30
        // (19800000 ms) is stored as 5.
        timezone = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;
        
        // Runs whether or not READ_PHONE_STATE is granted, because each MAC path checks its own
        // permission or needs none.
        mac = getMacAddress(mContext);
        // Without READ_PHONE_STATE, imei, imsi and isEmulator are not assigned here.
        if (hasPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            imsi = tm.getSubscriberId();
            isEmulator = isEmulator(tm);
        }
        
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        densityDpi = display.densityDpi;
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;
        romInfo = android.os.Build.DISPLAY;
        baseBand = getBaseBand();

        memoryTotal = getTotalMemory(mContext);
        mobileTotalSize = getMobileStorage()[0];
        sdCardTotalSize = getSDCardMemory(mContext)[0];
        cpuABI = android.os.Build.CPU_ABI;
        cpuMaxFreq = getMaxCpuFreq();
        cpuCoresNum = getNumCores();
        // Only the processor and implementer slots are used; the hardware slot is read but
        // discarded.
        String[] cpuinfo = getCpuInfo();
        cpuDescription = cpuinfo[0];
        cpuImplementor = cpuinfo[1];

        gpuVendor = "vendor";
        gpuRenderer = "renderder";
    }
    
    public void setReported(Context context) {
        
        // Stores the flag in the "datafun" preferences file that isReported reads; apply writes to
        // disk asynchronously, but reads in this process see the change at once.
        SharedPreferences spf = context.getSharedPreferences("datafun", Context.MODE_PRIVATE);
        spf.edit().putBoolean("device_reported", true).apply();
    }
    
    public boolean isReported(Context context) {
        SharedPreferences spf = context.getSharedPreferences("datafun", Context.MODE_PRIVATE);
        return spf.getBoolean("device_reported", false);
    }

    public String getBaseBand() {
        String baseBandVer = "unknown";
        try {
            // Calls the hidden android.os.SystemProperties.get(String) through reflection; any
            // failure leaves "unknown".
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            
            baseBandVer = (String) method.invoke(null, "gsm.version.baseband");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseBandVer;
    }
}
