/*
 * Tests WechatUnityInterface and WXEntryActivity, mostly by searching Robolectric's captured log
 * text for expected messages. Each test gets a fresh game Activity and installs WeChat through the
 * WechatLoginExample helpers. WechatUnityInterface keeps static fields such as WechatAppID and
 * _WechatApi, so a test sets or clears them itself before relying on them.
 */
package com.seldevan.unity_plugin;

import static com.seldevan.unity_plugin.WechatLoginExample.answer;
import static com.seldevan.unity_plugin.WechatLoginExample.installWechat;
import static org.junit.Assert.*;

import android.app.Activity;

import com.drarario.slots.game.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    /**
     * JUnit builds a new instance for every test method, so this initializer also resets
     * UnityPlayer.currentActivity before each test.
     */
    private final Activity game = WechatLoginExample.startGame();

    /**
     * Matches a substring of the whole captured log list, so any earlier line of the same test can
     * satisfy it.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().toString().contains(text);
    }

    @Test
    public void isWechatInstalled() {
        // The shadow package manager has no com.tencent.mm until installWechat runs.
        assertFalse(WechatUnityInterface.isWechatInstalled());
        installWechat(game);
        assertTrue(WechatUnityInterface.isWechatInstalled());
    }

    @Test
    public void registerApp() {
        installWechat(game);
        // WechatAppID is kept even though registration returns false.
        assertFalse(WechatUnityInterface.registerApp("wx5f1e"));
        assertEquals("wx5f1e", WechatUnityInterface.WechatAppID);
        assertTrue(logged("register app failed"));
    }

    @Test
    public void sendAuthRequest() {
        installWechat(game);
        // With no API object, sendAuthRequest logs nothing that contains "sendReq"; after
        // registerApp it tries and logs the failure.
        WechatUnityInterface._WechatApi = null;
        WechatUnityInterface.sendAuthRequest();
        assertFalse(logged("sendReq"));
        WechatUnityInterface.registerApp("wx5f1e");
        WechatUnityInterface.sendAuthRequest();
        assertTrue(logged("sendReq failed"));
    }

    @Test
    public void wxEntryActivity() {
        // A cancel answer must finish the activity and log its errStr as the failure.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer(game, null, "user cancelled"))
                .create().get().isFinishing());
        assertTrue(logged("WechatUnity OnAuthFailure =error=user cancelled"));
        // newIntent delivers a second response to the same activity, so both the create intent and
        // the new intent must be handled.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer(game, "081AbC", null))
                .create().newIntent(answer(game, "0C2dEf", null)).get().isFinishing());
        assertTrue(logged("WechatUnity OnAuthSuccess 081AbC"));
        assertTrue(logged("WechatUnity OnAuthSuccess 0C2dEf"));
    }
}
