/*
 * Robolectric tests of the data-collection entry against a local CollectServer that hands out the
 * event list 'login,pay' and records every object it receives. Each test starts the entry through
 * restart, which releases the CollectInfoManager and DeviceIdSupport singletons before a new init,
 * and the server's URL reaches the SDK through the YMN_DATAFUN_URL meta-data. Uploads run in the
 * background, so checks wait with Fixtures.await, which polls every 50 ms for up to 10 seconds.
 */
package com.renvanex.datafun;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renvanex.Fixtures;
import com.renvanex.a.ChannelReader;
import com.renvanex.datafun.entry.CollectDatabase;
import com.renvanex.datafun.entry.CollectInfoManager;
import com.renvanex.datafun.entry.DatafunConfig;
import com.renvanex.datafun.entry.DatafunEntry;
import com.renvanex.datafun.entry.DeviceIdSupport;
import com.renvanex.datafun.entry.Information;
import com.renvanex.datafun.protocol.entity.DeviceInfo;
import com.renvanex.datafun.protocol.entity.EventSet;
import com.renvanex.datafun.util.ResourceUtil;
import com.renvanex.stub.CollectServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

import static com.renvanex.Fixtures.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatafunEntryTest {
    private final Application app = Fixtures.app();
    private CollectServer server;

    @Before
    public void startServer() throws Exception {
        // The argument is the enabled-event list the server answers with; the tests expect it
        // saved as the events_enable preference.
        server = new CollectServer("login,pay");
        // Set before any init, so the entry sends its requests to this server.
        Fixtures.metaData("YMN_DATAFUN_URL", server.getUrl());
    }

    @After
    public void release() {
        // Stopping the server and releasing both singletons keeps one test's state out of the
        // next.
        server.stop();
        CollectInfoManager.release();
        DeviceIdSupport.release();
    }

    private DatafunEntry restart() throws Exception {
        // Both singletons are released first, so the new entry's init starts them again from what
        // was saved, as after an app restart.
        CollectInfoManager.release();
        DeviceIdSupport.release();
        DatafunEntry entry = new DatafunEntry();
        entry.init(app);
        return entry;
    }

    private long count(Class<?> type) {
        // Counts received objects of one type, that is how many requests of one kind reached the
        // server.
        return server.getReceived().stream().filter(type::isInstance).count();
    }

    private int stored() {
        // Counts events still stored locally, reading at most 50 rows; 0 means every stored event
        // was uploaded and deleted.
        return new CollectDatabase(app).selectEvents(50).size();
    }

    @Test
    public void initReportsDeviceOnceAndSavesTheEventConfig() throws Exception {
        DatafunEntry entry = restart();
        // Init has done its work once the device_reported flag is set in the 'datafun' preferences
        // and the event list is saved.
        await("device report and config", () -> app.getSharedPreferences("datafun", 0)
                .getBoolean("device_reported", false)
                && "login,pay".equals(ResourceUtil.getPreferences(app, "events_enable")));
        DeviceInfo device = (DeviceInfo) server.getReceived().stream()
                .filter(DeviceInfo.class::isInstance).findFirst().get();
        // The reported mid must be the entry's device id, and the model Build.MODEL.
        assertEquals(entry.getDeviceId(app), device.mid);
        assertEquals(Build.MODEL, device.model);

        restart();
        // A second start asks for the config again, giving two ConfigInfo objects, while the saved
        // flag keeps the device report count at one.
        await("second config request", () -> count(com.renvanex.datafun.protocol.entity.ConfigInfo.class) == 2);
        assertEquals(1, count(DeviceInfo.class));
    }

    @Test
    public void enabledEventsAreUploadedAndDeletedDisabledOnesDropped() throws Exception {
        DatafunEntry entry = restart();
        await("config", () -> ResourceUtil.getPreferences(app, "events_enable") != null);
        Thread.sleep(100); // the list is marked loaded just after it is saved
        Map<String, Object> map = new HashMap<>();
        // level is a Long, and the upload must show it as level=12.
        map.put("level", 12L);
        map.put("vip", true);
        // 'other' is not in 'login,pay', so it is dropped and never stored or sent.
        entry.onEvent("other", null, null);
        entry.onEvent("login", "first", map);
        // Waits for one EventSet and an empty table, since uploaded rows are deleted.
        await("events upload", () -> count(EventSet.class) == 1 && stored() == 0);
        String uploaded = server.getReceived().stream().filter(EventSet.class::isInstance)
                .findFirst().get().toString();
        assertTrue(uploaded, uploaded.contains("eid=login, ext=first"));
        assertTrue(uploaded, uploaded.contains("level=12"));
        assertFalse(uploaded, uploaded.contains("eid=other"));

        // The saved list filters on the next start too, while the server cannot be reached.
        server.stop();
        entry = restart();
        entry.onEvent("other", null, null);
        entry.onEvent("pay", null, null);
        // Only 'pay' passes the saved list, giving one row.
        await("stored", () -> stored() == 1);
        // The pause gives the failing upload time to run, after which the row must still be there.
        Thread.sleep(1500);
        assertEquals("a failed upload keeps the row", 1, stored());

        server = new CollectServer("login,pay");
        // The new server has its own URL, and the running entry is pointed at it through
        // DatafunConfig.URL_HOST without a restart.
        DatafunConfig.URL_HOST = server.getUrl();
        // A new event starts an upload that must carry the row kept from before as well as this
        // login event.
        entry.onEvent("login", null, null);
        await("retry", () -> stored() == 0);
        String retried = server.getReceived().toString();
        assertTrue(retried, retried.contains("eid=pay") && retried.contains("eid=login"));
        assertFalse(retried, retried.contains("eid=other"));
    }

    @Test
    public void deviceIdSurvivesARestart() throws Exception {
        // The id is non-empty and the same across two restarts, so it is kept in saved state.
        String id = restart().getDeviceId(app);
        assertFalse(id.isEmpty());
        assertEquals(id, restart().getDeviceId(app));
    }

    @Test
    public void channelComesFromTheSigningBlockElseFromMetaData() throws Exception {
        // The meta-data channel is set first as the fallback.
        Fixtures.metaData("TD_CHANNEL_ID", "from-manifest");
        // sourceDir points at a temporary APK whose signing block holds the channel pair, and its
        // value wins over the meta-data.
        app.getApplicationInfo().sourceDir = Fixtures.apkWithPair(ChannelReader.CHANNEL_BLOCK_ID, "store-7").getPath();
        assertEquals("store-7", restart().getChannelId());

        // A pair under any other id is not read as a channel, so the value falls back to
        // TD_CHANNEL_ID.
        app.getApplicationInfo().sourceDir = Fixtures.apkWithPair(ChannelReader.CHANNEL_BLOCK_ID + 1, "x").getPath();
        assertEquals("from-manifest", restart().getChannelId());
    }

    @Test
    public void informationDescribesTheDevice() throws Exception {
        Information info = new Information(app);
        // Before any init there is no device id, and an empty string comes back.
        assertEquals("no device id before init", "", info.getDeviceId());
        DatafunEntry entry = restart();
        // The same Information object sees the id after init, so getDeviceId reads it on each
        // call.
        assertEquals(entry.getDeviceId(app), info.getDeviceId());
        assertEquals("1.0", info.getAppVersionName());
        assertEquals("1", info.getAppVersionCode());
        assertEquals(Build.MODEL, info.getDeviceMobile());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.getDeviceVersionCode());
        android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // The pixel text is width*height*dpi, e.g. a 1080 by 1920 screen at 480 dpi gives
        // '1080*1920*480'.
        assertEquals(dm.widthPixels + "*" + dm.heightPixels + "*" + dm.densityDpi, info.getDevicePixel());
        // Device type defaults to '1', and TD_CLIENT_TYPE meta-data overrides it; the same object
        // picks up the change, so the value is read on each call.
        assertEquals("1", info.getDeviceType());
        Fixtures.metaData("TD_CLIENT_TYPE", "3");
        assertEquals("3", info.getDeviceType());

        // Without READ_PHONE_STATE the network is an empty string.
        assertEquals("no phone permission", "", info.getDeviceNetwork());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // With the permission, the telephony network type is named, LTE here.
        assertEquals("LTE", info.getDeviceNetwork());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // An active Wi-Fi connection gives 'wifi' even though the telephony type is still LTE.
        assertEquals("wifi", info.getDeviceNetwork());
        assertNotEquals("", info.getDeviceOS());
    }
}
