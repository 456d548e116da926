/*
 * Part of the stand-in for the Xiaomi ad mediation SDK, which is not rebuilt here: its answers
 * come on the main thread, as the SDK's do, and a shown ad ends by itself after SHOW_MILLIS.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class StandIn {
    public static final long SHOW_MILLIS = 3000;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void post(Runnable answer) {
        main.post(answer);
    }

    public static void afterShow(Runnable end) {
        main.postDelayed(end, SHOW_MILLIS);
    }

    /** The error a load answers for a missing slot id, or null for a slot id that serves ads. */
    public static MMAdError slotError(String slotId) {
        return TextUtils.isEmpty(slotId) ? new MMAdError(-300, "empty slot id") : null;
    }

    /** The ad's creative: one solid shape. */
    public static View creative(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.rgb(0xff, 0x8f, 0x00));
        return view;
    }

    /** The creative as an image file, for ads that hand out image URLs. */
    public static String creativeUrl(Context context) {
        File file = new File(context.getCacheDir(), "mediation_creative.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0xff, 0x8f, 0x00));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.toURI().toString();
    }
}
