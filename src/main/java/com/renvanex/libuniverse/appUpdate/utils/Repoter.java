/*
 * Builds a signed JSON record of a status, an error and timings, and POSTs it to the configured
 * report URL. report gathers config values, the app version and device details into one JSONObject
 * along with the caller's figures. sign hashes that object's sorted non-empty fields plus a fixed
 * secret through md5, and the digest is stored under "sign" before the body is sent. Nothing is
 * returned, and the server's answer is only logged. The class is a lazily created singleton with
 * no mutable state.
 */
package com.renvanex.libuniverse.appUpdate.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renvanex.libuniverse.Config;
import com.renvanex.libuniverse.Device;
import com.renvanex.libuniverse.Universe;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报类
 */
public class Repoter {

    /**
     * The holder class, and so INSTANCE, is initialized only on the first getInstance call, and
     * JVM class initialization makes that thread-safe without locking.
     */
    private static class RepoterHolder {
        private static final Repoter INSTANCE = new Repoter();
    }

    public static final Repoter getInstance() {
        return Repoter.RepoterHolder.INSTANCE;
    }

    private Repoter() {
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, always
     * 32 characters, or "" if MD5 is unavailable.
     */
    public static final String md5(String str) {
        String ret = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns a negative byte such as -1 into "ff" instead of a
                // sign-extended int, and the loop below pads 0x0A to "0a", so each byte adds
                // exactly two characters.
                String tmp = Integer.toHexString(b & 0xFF);
                while(tmp.length() < 2) {
                    tmp = "0"+tmp;
                }
                sb.append(tmp);
            }
            ret = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 按键名排序后拼接非空参数，追加签名密钥后取 MD5
    private static String sign(JSONObject jo) {
        if (jo == null) {
            return "";
        }

        List<String> keys = new ArrayList<>();
        Iterator keysItr = jo.keys();
        while (keysItr.hasNext()) {
            String k = (String) keysItr.next();
            keys.add(k);
        }

        // Sorting makes the signature independent of JSONObject key order: {b:"2", a:"1", c:""}
        // signs "a=1&b=2&" plus the secret, because c is skipped as empty.
        Collections.sort(keys);

        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        for (int i = 0; i < keys.size(); i++) {
            String k = keys.get(i);
            String v = jo.optString(k);
            if (v.isEmpty()) {
                continue;
            }

            if (isFirst) {
                isFirst = false;
            } else {
                stringBuilder.append("&");
            }
            stringBuilder.append(k).append("=").append(v);
        }

        // The secret is appended even when no field was kept, so an all-empty object hashes "&"
        // plus the secret.
        stringBuilder.append("&").append("YOUR_SIGN_SECRET");
        return md5(stringBuilder.toString());
    }

    public void report(int status, int errCode, String errMsg, long total, long api, long cdn) {
        Config cfg = Config.getInstance();
        String reportUrlPath = cfg.getReportUrl();
        // An empty report URL turns reporting off before any data is collected.
        if (reportUrlPath.isEmpty()) {
            return;
        }

        String contentJsonData = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", 2);
            jo.put("appid", cfg.getAppId());
            jo.put("channel", cfg.getChannel());
            jo.put("engine_ver", cfg.getEngineVer());

            Context ctx = Universe.getContext();
            String version = "";
            try {
                // If the package lookup fails, the report still goes out with an empty version.
                version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            jo.put("version", version);

            jo.put("ip", Device.getIp());
            jo.put("device_code", Device.getUUID());
            jo.put("os", Device.getOsName());
            jo.put("hardware", Device.getDeviceName());
            jo.put("net_env", Device.getNetEnvName());
            jo.put("status", status);
            jo.put("err_code", errCode);
            jo.put("err_msg", errMsg);

            JSONObject joCostTime = new JSONObject();
            joCostTime.put("total", total);
            joCostTime.put("api", api);
            joCostTime.put("cdn", cdn);
            joCostTime.put("manifest", 0);
            // cost_time is stored as JSON text rather than a nested object, so sign treats it as
            // one string value, and manifest is always 0.
            jo.put("cost_time", joCostTime.toString());

            jo.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            // Must stay last: sign covers every field put so far, and "sign" itself is left out
            // only because it is added after the hash is taken.
            jo.put("sign", Repoter.sign(jo));

            contentJsonData = jo.toString();
            Log.i("universe", "Reporter Content = "+contentJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // contentJsonData stays empty only when a JSONException broke off building, and then
        // nothing is sent.
        if (contentJsonData.isEmpty()) {
            return;
        }

        HttpURLConnection conn = null;
        try {
            URL url = new URL(reportUrlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            byte[] outputInBytes = contentJsonData.getBytes("UTF-8");
            // The fixed length is the UTF-8 byte count, not the character count, and must be set
            // before getOutputStream opens the body stream.
            conn.setFixedLengthStreamingMode(outputInBytes.length);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(outputInBytes);
            }

            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // The value defaults to 0 when the header is missing or not an integer, and both
                // outcomes here are only logged.
                int errorCode = conn.getHeaderFieldInt("X-Error-Code", 0);
                Log.i("universe", "Reporter: X-Error-Code = " + errorCode);
            } else {
                Log.e("universe", "Reporter Error: StatusCode = " + code);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
