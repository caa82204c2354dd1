/*
 * Static entry points for WeChat setup and login: registerApp stores the app ID and creates the
 * shared API object that sendAuthRequest uses, while isWechatInstalled builds its own. The login
 * reply arrives through WXEntryActivity, which reads WechatAppID.
 */
package com.seldevan.unity_plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WechatUnityInterface {

    static IWXAPI _WechatApi;
    public static String WechatAppID;
    
    public static boolean registerApp(String appID) {
        Log.d("Unity", "-registerApp-->");
        WechatAppID = appID;
        
        // The API is created without an app ID; registerApp on the next line binds it, and its
        // result is returned to the caller.
        _WechatApi = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, null);
        return _WechatApi.registerApp(appID);
    }
    
    public static void sendAuthRequest() {
        Log.d("Unity", "-sendAuthRequest-->");
        // Before registerApp has run, the request is silently skipped.
        if (null != _WechatApi) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "...";
            _WechatApi.sendReq(req);
        }
    }

    public static boolean isWechatInstalled() {

        Context currentActivity = UnityPlayer.currentActivity;
        IWXAPI api =  WXAPIFactory.createWXAPI(currentActivity, null);
        if (api.isWXAppInstalled()) {
            return true;
        } else {

            // Fall back to checking whether the WeChat package is present
            PackageManager packageManager = currentActivity.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo("com.tencent.mm", 0);
                if (packageInfo != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package throws rather than returning null, so this path ends at return
                // false.
                e.printStackTrace();
            }
        }
        return false;

    }
}
