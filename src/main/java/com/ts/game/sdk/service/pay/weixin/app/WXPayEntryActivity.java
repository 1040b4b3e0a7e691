/*
 * Activity the Weixin app returns to after a pay request. It passes its intent to WeixinAppPay,
 * whose SDK object calls back into onReq or onResp here. onResp forwards pay results and then
 * closes the activity.
 */
package com.ts.game.sdk.service.pay.weixin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ts.game.sdk.common.log.Log;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // If WeixinAppPay has no API object, or the SDK rejects the intent, no callback will
        // follow, so the activity closes at once.
        if (!WeixinAppPay.getInstance().handleIntent(getIntent(), this)) {
            finish();
        }
    }

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Same check when an already running instance is reused with a new intent.
		if (!WeixinAppPay.getInstance().handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d("TSDK", "weixin app pay send req...");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("TSDK", "weixin app pay onResp:"+resp.errCode+";msg:"+resp.errStr);
		// Only pay responses are forwarded, but a response of any type closes the activity.
		if (resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX) {
			try {
				WeixinAppPay.getInstance().onPayResponse(resp);
				
			}catch(Exception e) {
				e.printStackTrace();
			}
			
		}
		finish();
	}

}
