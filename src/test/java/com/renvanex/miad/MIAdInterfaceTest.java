/*
 * Drives the ad plugin through YmnSupport.callFunction names and checks what it reports to the
 * plugin result listener, which activities it starts and which windows it adds. Every test starts
 * from the @Before state: the plugin registry is reset and consent given. Every ad slot id and the
 * game activity name are set in meta-data, and YmnSupport.init runs on a fresh activity with the
 * looper drained and the results cleared. Ad timing moves only when the main looper's clock is
 * advanced, so the tests advance it by AD_TIME to let splash ads finish and shown ads complete.
 * Helper methods read log lines, window-manager views and the next started activity.
 */
package com.renvanex.miad;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanex.Fixtures;
import com.renvanex.miad.ui.MIAdApi;
import com.renvanex.miad.ui.MIHorizonSplashAdActivity;
import com.renvanex.miad.ui.MIPlasterVideoActivity;
import com.renvanex.miad.ui.MItVerticalSplashAdActivity;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.util.YmnUtilsdk;

import org.cocos2dx.lua.YmnSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MIAdInterfaceTest {
    /**
     * Three seconds of looper time is the span the tests allow for each splash or shown ad to
     * reach its end.
     */
    private static final Duration AD_TIME = Duration.ofSeconds(3);
    /**
     * Each entry is "code message tag" exactly as the listener received it, so the order
     * assertions compare whole callback sequences.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void gameWithAdSettings() throws Exception {
        // Clears the static plugin registry so that an init from an earlier test does not carry
        // over into this one.
        Fixtures.resetStatic(YmnSupport.class, "plugins");
        YmnUtilsdk.setAgreeprivacy(true);
        YmnPluginWrapper.setResultListener((plugin, code, msg, tag) -> results.add(code + " " + msg + " " + tag));
        for (String key : new String[] {"MI_AD_APP_ID", "MI_AD_HOR_SPLASH_ID", "MI_AD_VER_SPLASH_ID",
                "MI_AD_INTERSTIAL_ID", "MI_AD_BANNER_ID", "MI_AD_REWARD_VIDEO_ID", "MI_BIG_FEED_ID"}) {
            // Each slot id is its own key in lower case, so a test can set one key to null to make
            // only that slot fail.
            Fixtures.metaData(key, key.toLowerCase());
        }
        Fixtures.metaData("GAME_ACTIVITY", "com.example.GameActivity");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        YmnSupport.init(game);
        idleMainLooper();
        results.clear();
    }

    /**
     * Counts the ymnsdk-tagged log lines that contain text; tests use it to show that an init
     * message appeared once and not twice.
     */
    private static long logged(String text) {
        return ShadowLog.getLogsForTag("ymnsdk").stream().filter(l -> l.msg.contains(text)).count();
    }

    /**
     * Returns the views held by the shadow window manager, which is where the banner and feed
     * windows show up.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Activity.WINDOW_SERVICE))).getViews();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so a second call yields null unless
     * another start happened; the tests rely on this to prove the game opens once.
     */
    private static String startedClass(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Advances the main looper's clock by time, running any delayed work that falls due within
     * that span.
     */
    private static void idleFor(Duration time) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void theSdkIsInitedOnceWithConsentOrOnTheFirstActivity() throws Exception {
        // The @Before init logged success once, and a second init with another activity must not
        // log it again.
        assertEquals(1, logged("mediation config init success"));
        assertNotNull(MIAdApi.getMIAdCallBack());
        YmnSupport.init(Robolectric.buildActivity(Activity.class).setup().get());
        idleMainLooper();
        assertEquals(1, logged("mediation config init success"));

        // With the registry reset, consent withdrawn and no app id, two init calls must still
        // produce only one failure log, carrying -1.
        Fixtures.resetStatic(YmnSupport.class, "plugins");
        YmnUtilsdk.setAgreeprivacy(false);
        Fixtures.metaData("MI_AD_APP_ID", null);
        YmnSupport.init(game);
        YmnSupport.init(game);
        idleMainLooper();
        assertEquals(1, logged("mediation config init failed -1"));
    }

    @Test
    public void horizontalSplashShowsItsAdThenOpensTheGame() {
        YmnSupport.callFunction("miad_start_horizonsplash");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MIHorizonSplashAdActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(MIHorizonSplashAdActivity.class, intent).setup().get();
        idleMainLooper();
        ViewGroup container = splash.findViewById(ResourceManger.getId(splash, "R.id.mi_splash_ad_container"));
        assertTrue(container.getChildCount() > 0);
        // The back key is reported as consumed and starts nothing, so the user cannot skip the
        // splash.
        assertTrue("back is swallowed", splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(startedClass(splash));
        // After AD_TIME the splash starts the configured game activity and finishes. A further
        // AD_TIME adds no second start.
        idleFor(AD_TIME);
        assertEquals("com.example.GameActivity", startedClass(splash));
        assertTrue(splash.isFinishing());
        idleFor(AD_TIME);
        assertNull("the game opens once", startedClass(splash));
        assertEquals("both inits are release inits", 2, ShadowLog.getLogsForTag("MiMoNewSdk(stand-in)").stream()
                .filter(l -> l.msg.endsWith("debug=false staging=false")).count());
    }

    @Test
    public void horizontalSplashOpensTheGameOnLoadErrorOrInitFailure() {
        // With no horizontal slot id the load fails, and the splash still opens the game exactly
        // once. The second half reaches the same outcome from an init failure with no app id.
        Fixtures.metaData("MI_AD_HOR_SPLASH_ID", null);
        Activity splash = Robolectric.buildActivity(MIHorizonSplashAdActivity.class).setup().get();
        idleMainLooper();
        assertEquals("com.example.GameActivity", startedClass(splash));
        assertNull("the game opens once", startedClass(splash));

        Fixtures.metaData("MI_AD_HOR_SPLASH_ID", "slot");
        Fixtures.metaData("MI_AD_APP_ID", null);
        splash = Robolectric.buildActivity(MIHorizonSplashAdActivity.class).setup().get();
        idleMainLooper();
        assertEquals("com.example.GameActivity", startedClass(splash));
    }

    @Test
    public void verticalSplashLoadsItsOwnSlot() {
        Fixtures.metaData("MI_AD_HOR_SPLASH_ID", null);
        // With this upper-case value the test expects org.cocos2dx.cpp.AppActivity to be started,
        // so the vertical splash does not start the meta-data name exactly as given. The
        // horizontal slot is cleared, so only the vertical slot can supply the ad.
        Fixtures.metaData("GAME_ACTIVITY", "ORG.COCOS2DX.CPP.APPACTIVITY");
        YmnSupport.callFunction("miad_start_verticalsplash");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MItVerticalSplashAdActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(MItVerticalSplashAdActivity.class, intent).setup().get();
        idleMainLooper();
        assertNull("the ad is showing", startedClass(splash));
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idleFor(AD_TIME);
        assertEquals("org.cocos2dx.cpp.AppActivity", startedClass(splash));
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        // There are two starts before the looper runs, a third start after loading has finished,
        // then a show. The six codes must arrive in exactly the listed order: the second and third
        // starts each get their own code, and the show yields two codes once AD_TIME has passed.
        YmnSupport.callFunction("miad_start_interstial");
        YmnSupport.callFunction("miad_start_interstial");
        idleMainLooper();
        YmnSupport.callFunction("miad_start_interstial");
        YmnSupport.callFunction("miad_show_interstial");
        idleFor(AD_TIME);
        assertEquals(List.of("66009 INTERSTIALAD miad_start_interstial", "66008 INTERSTIALAD miad_start_interstial",
                "66004 INTERSTIALAD miad_start_interstial", "66007 INTERSTIALAD miad_start_interstial",
                "66003 INTERSTIALAD miad_show_interstial", "66001 INTERSTIALAD miad_show_interstial"), results);

        results.clear();
        Fixtures.metaData("MI_AD_INTERSTIAL_ID", null);
        YmnSupport.callFunction("miad_start_interstial");
        idleMainLooper();
        // With no slot id the failure is the second result, and its message holds the ad type,
        // -300 and the reason separated by bars.
        assertEquals("66002 INTERSTIALAD|-300|empty slot id miad_start_interstial", results.get(1));
        YmnSupport.callFunction("miad_close_interstial");
    }

    @Test
    public void bannerWindowSitsWhereAskedAndALoadErrorClosesIt() {
        // The arguments after the name are position, x, y, width and height. "leftbottom" must
        // become LEFT|BOTTOM gravity, x and y become the window offsets, and the height becomes
        // the window height.
        YmnSupport.callFunction("miad_start_banner", "leftbottom", "20", "40", "600", "90");
        idleMainLooper();
        assertEquals(List.of("66009 BANNERAD miad_start_banner", "66004 BANNERAD miad_start_banner",
                "66003 BANNERAD miad_start_banner"), results);
        RelativeLayout banner = (RelativeLayout) windows().stream()
                .filter(RelativeLayout.class::isInstance).findFirst().get();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, params.gravity);
        assertEquals(20, params.x);
        assertEquals(40, params.y);
        assertEquals(90, params.height);
        assertEquals(1, banner.getChildCount());
        // Closing must remove the banner's RelativeLayout window from the window manager.
        YmnSupport.callFunction("miad_close_banner");
        idleMainLooper();
        assertTrue(windows().stream().noneMatch(RelativeLayout.class::isInstance));

        Fixtures.metaData("MI_AD_BANNER_ID", null);
        results.clear();
        YmnSupport.callFunction("miad_start_banner", "center", "0", "0", "600", "90");
        idleMainLooper();
        // A failed banner load must leave no RelativeLayout window behind.
        assertTrue(results.toString(), results.get(1).startsWith("66002 BANNERAD|-300|empty slot id"));
        assertTrue(windows().stream().noneMatch(RelativeLayout.class::isInstance));
    }

    @Test
    public void rewardVideoMustBeReadyThenRewardsAndCompletes() {
        YmnSupport.callFunction("miad_load_reward_video", "support", "5", "gold", "player-1");
        // A show before the load completes gets its own code. After the looper runs, a second show
        // works, and AD_TIME lets the remaining codes arrive in the listed order.
        YmnSupport.callFunction("miad_show_reward_video");
        idleMainLooper();
        YmnSupport.callFunction("miad_show_reward_video");
        idleFor(AD_TIME);
        assertEquals(List.of("66009 VIDEO miad_load_reward_video", "66010 VIDEO miad_show_reward_video",
                "66004 VIDEO miad_load_reward_video", "66003 VIDEO miad_load_reward_video",
                "66011 VIDEO miad_show_reward_video", "66005 VIDEO miad_load_reward_video", "66012 VIDEO miad_load_reward_video",
                "66001 VIDEO miad_load_reward_video"), results);

        results.clear();
        // A non-numeric second argument fails at once with the number parser's message. The next
        // valid call starts a load normally, so the failure leaves nothing stuck.
        YmnSupport.callFunction("miad_load_reward_video", "support", "five", "gold", "player-1");
        YmnSupport.callFunction("miad_load_reward_video", "support", "5", "gold", "player-1");
        assertEquals(List.of("66002 VIDEO|For input string: \"five\" miad_load_reward_video",
                "66009 VIDEO miad_load_reward_video"), results);
        YmnSupport.callFunction("miad_close_reward_video");
    }

    @Test
    public void newsFeedWindowShowsTheAdsTextAndImage() throws Exception {
        // A show and a close before any start must log no failure.
        YmnSupport.callFunction("miad_show_news_feed");
        YmnSupport.callFunction("miad_close_news_feed");
        assertEquals("nothing to show or close yet", 0, logged("failed"));
        int windows = windows().size();
        // Type "1" needs a slot key that @Before never sets, so the start fails and its window is
        // removed again.
        YmnSupport.callFunction("miad_start_news_feed", "1", "center", "0", "0", "600", "300");
        idleMainLooper();
        assertEquals("no small feed slot", "66002 SINGLENEWSFEEDAD|-300|empty slot id miad_start_news_feed", results.get(0));
        assertEquals("the failed ad's window is removed", windows, windows().size());

        results.clear();
        // Type "2" uses the big feed slot. Its window is added hidden and becomes visible, with
        // the requested width of 600, only after the show call.
        YmnSupport.callFunction("miad_start_news_feed", "2", "centertop", "0", "10", "600", "300");
        idleMainLooper();
        View feed = windows().get(windows().size() - 1);
        assertEquals(View.GONE, feed.getVisibility());
        YmnSupport.callFunction("miad_show_news_feed");
        idleMainLooper();
        assertEquals(List.of("66004 SINGLENEWSFEEDAD miad_start_news_feed",
                "66003 SINGLENEWSFEEDAD miad_start_news_feed"), results);
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(600, feed.getLayoutParams().width);
        TextView title = feed.findViewById(ResourceManger.getId(game, "R.id.mi_feed_ad_title"));
        assertEquals("Stand-in feed ad", title.getText().toString());
        ImageView image = feed.findViewById(ResourceManger.getId(game, "R.id.mi_feed_ad_large_image"));
        // The image arrives later, so the test polls, draining the looper each time, until a
        // drawable is set.
        Fixtures.await("feed image", () -> {
            idleMainLooper();
            return image.getDrawable() != null;
        });
        assertEquals(View.VISIBLE, image.getVisibility());

        // Closing hides the feed and removes its window, returning the window count to where it
        // started.
        YmnSupport.callFunction("miad_close_news_feed");
        idleMainLooper();
        assertEquals(View.GONE, feed.getVisibility());
        assertEquals(windows, windows().size());
    }

    @Test
    public void unsupportedFunctionsOnlyLog() {
        // These three names send no listener results and produce one log line each.
        YmnSupport.callFunction("miad_plaster_start_video");
        YmnSupport.callFunction("miad_stimulate_start_video", "1", "2", "3", "4", "5", "6");
        YmnSupport.callFunction("miad_start_float");
        idleMainLooper();
        assertEquals(List.of(), results);
        assertEquals(1, logged("没有 打开视频广告"));
        assertEquals(1, logged("没有  加载激励广告"));
        assertEquals(1, logged("没有该广告"));
    }

    @Test
    public void plasterVideoPlaysOnItsScreen() throws Exception {
        // Results from this screen carry a null tag. The test polls until the show code appears,
        // then checks that the load code came first and the completion code came last after
        // AD_TIME.
        MIPlasterVideoActivity.start(game, "plaster-1");
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(MIPlasterVideoActivity.class, intent).setup().get();
        Fixtures.await("video shown", () -> {
            idleMainLooper();
            return results.contains("66003 PLASTERVIDEO null");
        });
        assertEquals("66004 PLASTERVIDEO null", results.get(0));
        ViewGroup container = screen.findViewById(ResourceManger.getId(screen, "R.id.container"));
        assertEquals(1, container.getChildCount());
        idleFor(AD_TIME);
        assertEquals("66001 PLASTERVIDEO null", results.get(results.size() - 1));
    }
}
