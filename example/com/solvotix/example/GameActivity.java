package com.solvotix.example;

import android.app.Activity;
import android.os.Bundle;

import com.renvanex.datafun.entry.DatafunEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * A game's activity, doing the host's part: it starts the analytics library and sends a few
 * events.
 */
public class GameActivity extends Activity {
    final DatafunEntry datafun = new DatafunEntry();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datafun.init(getApplicationContext());
        Map<String, Object> detail = new HashMap<String, Object>();
        detail.put("level", 3);
        detail.put("gold", 120.5);
        datafun.onEvent("login", "first", detail);
        datafun.onEvent("pay", "6.00", null);
        datafun.onEvent("level_up", null, detail);
    }
}
