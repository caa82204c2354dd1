/*
 * Simulates a WeChat login in Robolectric. startGame creates the game Activity and publishes it as
 * UnityPlayer.currentActivity. installWechat adds a package named com.tencent.mm to that
 * Activity's shadow package manager. answer packs a SendAuth.Resp into a bundle, sends it with
 * MMessageActV2 and returns the captured intent, ready to start WXEntryActivity. startGame has to
 * run first, because the other helpers take the Activity it returns. run chains all of them,
 * reading appId, code and error from system properties.
 */
package com.seldevan.unity_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.drarario.slots.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start, a stand-in for Unity's game and for WeChat (not signed by Tencent), which answers. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginExample {

    static Activity startGame() {
        // currentActivity is a static, so each call replaces the Activity that earlier callers and
        // tests left there.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).create().get();
        return UnityPlayer.currentActivity;
    }

    static void installWechat(Activity game) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The signature is not WeChat's own, and WechatLoginTest expects registerApp to fail with
        // this package installed.
        wechat.signatures = new Signature[] {new Signature("00")};
        shadowOf(game.getPackageManager()).installPackage(wechat);
    }

    static Intent answer(Activity game, String code, String error) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A null error gives ERR_OK, and any other value gives ERR_USER_CANCEL; for example,
        // answer(game, null, "user cancelled") yields a cancel whose errStr is "user cancelled".
        resp.errCode = error == null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.errStr = error;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // Robolectric records the started intent instead of launching it, which is why it can be
        // taken back with getNextStartedActivity.
        MMessageActV2.send(game, args);
        return shadowOf(game).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    @Test
    public void run() {
        // Sends android.util.Log output to standard out, so each step's log lines show up in the
        // console.
        ShadowLog.stream = System.out;
        Activity game = startGame();
        installWechat(game);
        System.out.println("isWechatInstalled: " + WechatUnityInterface.isWechatInstalled());
        // appId comes from -DappId; when that property is missing, null is passed.
        System.out.println("registerApp: " + WechatUnityInterface.registerApp(System.getProperty("appId")));
        WechatUnityInterface.sendAuthRequest();
        // With no -Derror, answer builds a success response that carries the -Dcode value.
        Robolectric.buildActivity(WXEntryActivity.class,
                answer(game, System.getProperty("code"), System.getProperty("error"))).create();
    }
}
