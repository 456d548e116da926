package com.renvanex;

import android.app.Application;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: the host's manifest meta-data, waiting, test APKs. */
public final class Fixtures {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets a manifest meta-data value, as a game's manifest would; null removes it. */
    public static void metaData(String key, String value) {
        Application app = app();
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        if (value == null) {
            info.metaData.remove(key);
        } else {
            info.metaData.putString(key, value);
        }
    }

    /** Clears a class's static field, so that the next test starts the SDK anew. */
    public static void resetStatic(Class<?> cls, String field) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** An empty ZIP whose APK signing block holds one id-value pair. */
    public static File apkWithPair(int id, String value) throws IOException {
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(8 + 12 + v.length + 24 + 22).order(ByteOrder.LITTLE_ENDIAN);
        long blockSize = 12 + v.length + 24;
        b.putLong(blockSize).putLong(4 + v.length).putInt(id).put(v).putLong(blockSize);
        b.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        int cdOffset = b.position();
        b.putInt(0x06054b50).putLong(0).putInt(0).putInt(cdOffset).putShort((short) 0);
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(b.array());
        }
        return apk;
    }
}
