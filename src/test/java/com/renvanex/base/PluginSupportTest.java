/*
 * Robolectric tests for the plug-in support code: trailer parsing in PluginVerifier, dex loader
 * setup in PluginLoader, the runtime permission helper, BindDeviceIdEntry's JSON text and the
 * SystemUtils time and random helpers. Each test builds its own inputs, mostly files in the app's
 * files directory or a Robolectric activity, and checks the results directly.
 */
package com.renvanex.base;

import android.Manifest;
import android.app.Activity;
import android.util.Base64;

import com.renvanex.Fixtures;
import com.renvanex.base.entry.BindDeviceIdEntry;
import com.renvanex.base.support.PluginInfo;
import com.renvanex.base.support.PluginLoader;
import com.renvanex.base.support.PluginVerifier;
import com.renvanex.base.util.PermissionUtils;
import com.renvanex.ymnsdk.ymndatalib.utils.SystemUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TimeZone;

import a.a.a.a.b.YmnDatalibException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginSupportTest {

    /** Plug-in bytes followed by the 200-byte trailer: the encoded text padded with '*'. */
    private static byte[] pluginFile(String trailerText) {
        // The 1000 body bytes are all 7, so the trailer always starts at offset 1000 of the file.
        byte[] body = new byte[1000];
        Arrays.fill(body, (byte) 7);
        // NO_WRAP keeps the Base64 text on one line; for the 29 bytes of
        // 'pay|12|com.example.pay.PayApi' the text is 40 characters, and 160 '*' fill the trailer
        // up to 200.
        String encoded = Base64.encodeToString(trailerText.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        StringBuilder trailer = new StringBuilder(encoded);
        while (trailer.length() < 200) {
            trailer.append('*');
        }
        // copyOf extends the body to 1200 bytes with zeros, then the trailer overwrites bytes 1000
        // to 1199; the arraycopy length copies at most 200 trailer bytes.
        byte[] file = Arrays.copyOf(body, 1200);
        System.arraycopy(trailer.toString().getBytes(StandardCharsets.US_ASCII), 0, file, 1000, 200);
        return file;
    }

    @Test
    public void verifierReadsTheTrailer() throws Exception {
        File file = new File(Fixtures.app().getFilesDir(), "pay.plugin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pluginFile("pay|12|com.example.pay.PayApi"));
        }
        // verify is exercised with a File here and with an InputStream below.
        PluginInfo info = PluginVerifier.verify(file);
        assertEquals("pay", info.plugName);
        assertEquals(12, info.plugVer);
        assertEquals("com.example.pay.PayApi", info.apiClsName);

        // A trailer with only name and version, and no class name, gives null.
        assertNull(PluginVerifier.verify(new ByteArrayInputStream(pluginFile("pay|12"))));
        byte[] broken = pluginFile("pay|12|com.example.pay.PayApi");
        // Byte 1003 is the fourth Base64 character of the trailer; '%' is outside the Base64
        // alphabet, and this trailer also gives null.
        broken[1003] = '%';
        assertNull(PluginVerifier.verify(new ByteArrayInputStream(broken)));
        // A file that does not exist gives null rather than an exception.
        assertNull(PluginVerifier.verify(new File(file.getParent(), "missing.plugin")));
    }

    @Test
    public void loaderBuildsTheDexLoaderOverTheSavedFile() throws Exception {
        PluginInfo info = new PluginInfo("pay", 12);
        info.savePath = Fixtures.app().getFilesDir() + File.separator;
        info.fileName = "pay.plugin";
        info.apiClsName = "com.example.pay.PayApi";
        try (FileOutputStream out = new FileOutputStream(info.savePath + info.fileName)) {
            out.write(pluginFile("pay|12|com.example.pay.PayApi"));
        }
        // Robolectric cannot load classes from a file without classes.dex, so no class comes back.
        assertNull(PluginLoader.load(Fixtures.app(), info));
        // The loader is still created and kept on info, and its description names the saved file,
        // savePath plus fileName.
        assertTrue(info.dexLoader.toString(), info.dexLoader.toString().contains(info.savePath + info.fileName));
        // Loading also leaves a libs directory under the app's outdex directory.
        assertTrue(new File(Fixtures.app().getDir("outdex", 0), "libs").isDirectory());
    }

    @Test
    public void permissionsAreAskedForOnlyWhenMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] called = new boolean[1];
        PermissionUtils utils = PermissionUtils.getInstance().setCallback(() -> called[0] = true);
        // Only the phone-state permission is granted, so the request must list just the two
        // storage permissions that are missing.
        shadowOf(Fixtures.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertFalse(utils.reuqestPermission(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 340000 is the request code the helper uses, and results are matched against it below.
        assertEquals(340000, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A result with another request code is ignored and the callback stays uncalled.
        utils.onRequestPermissionsResult(1, request.requestedPermissions, new int[2]);
        assertFalse(called[0]);
        // new int[2] holds zeros, which equal PERMISSION_GRANTED, so this reports both storage
        // permissions as granted and the callback runs.
        utils.onRequestPermissionsResult(340000, request.requestedPermissions, new int[2]);
        assertTrue(called[0]);

        shadowOf(Fixtures.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // With all three permissions granted, the helper returns true.
        assertTrue(utils.reuqestPermission(activity));
    }

    @Test
    public void bindDeviceIdEntryPrintsItsFieldsAsJson() throws Exception {
        // toString is parsed as JSON, and each constructor argument must come back under its own
        // key.
        JSONObject json = new JSONObject(new BindDeviceIdEntry("aa", "oa", "va", "im", "md").toString());
        assertEquals("aa", json.getString("miitAaid"));
        assertEquals("oa", json.getString("miitOaid"));
        assertEquals("va", json.getString("miitVaid"));
        assertEquals("im", json.getString("imei"));
        assertEquals("md", json.getString("mid"));
    }

    @Test
    public void rfc3339TimesAndRandomDigits() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to Shanghai so the expected +08:00 offset holds on any machine,
        // and the finally block restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2024-01-02T11:04:05+08:00", SystemUtils.getRFC3339(1704164645000L));
        } finally {
            TimeZone.setDefault(zone);
        }
        try {
            // A null time must raise YmnDatalibException that carries the underlying cause.
            SystemUtils.getRFC3339(null);
            fail();
        } catch (YmnDatalibException expected) {
            assertTrue(expected.getCause() != null);
        }
        // getRandom(n) gives n decimal digits, and zero gives an empty string.
        assertTrue(SystemUtils.getRandom(6).matches("[0-9]{6}"));
        assertEquals("", SystemUtils.getRandom(0));
    }
}
