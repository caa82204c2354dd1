/*
 * Receives WeChat's callback intents and lets the SDK dispatch each one to onReq or onResp; onResp
 * sends the login result to the Unity object WechatUnity and closes the activity. It reads the app
 * ID stored by WechatUnityInterface.registerApp, so that call must come first.
 */
package com.drarario.slots.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.seldevan.unity_plugin.WechatUnityInterface;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState){

		 // 检查onCreate是否被调用了。
		
		super.onCreate(savedInstanceState);
		
		Log.d("Unity","---WXEntryActivity onCreate---");
		
		wxApi = WXAPIFactory.createWXAPI(this, WechatUnityInterface.WechatAppID, false);
		wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		Log.d("Unity","---onNewIntent---");
		
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent just delivered to
		// this reused activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		Log.d("Unity","---onReq---" + req.toString());
	}
	
	@Override
	public void onResp(BaseResp resp) {
		
		Log.d("Unity","---onResp---" + resp.toString());
		
		// On success the login code goes to the Unity object WechatUnity.
		if(resp.errCode == BaseResp.ErrCode.ERR_OK){
			SendAuth.Resp r =(SendAuth.Resp)resp;
			Log.d("Unity","---onResp-1-code-");
			
			// Success passes the SendAuth authorization code as the message argument.
			UnityPlayer.UnitySendMessage("WechatUnity","OnAuthSuccess",r.code);
		}
		else{
			// Any other error code passes the SDK's error text, prefixed with =error=.
			UnityPlayer.UnitySendMessage("WechatUnity","OnAuthFailure", "=error=" + resp.errStr);
		}
		finish();
	}
}
