/*
 * Receives WeChat SDK callbacks for payment: on creation and on each new intent, the intent is
 * handed to the SDK, which then calls onResp. A pay response with code 0 notifies the page chosen
 * by FROM_PAGE or shows a toast, while codes -1 and -2 just close the screen.
 */
package com.zalletro.zalletro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalletro.zalletro.R;
import com.zalletro.zalletro.fragment.OrderConfirmFragment;
import com.zalletro.zalletro.fragment.user.MyOrderFragment;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and read only in onResp, so a value left from an earlier payment selects that page
     * again.
     */
    public static int FROM_PAGE = 0; // 1 确认页， 2 订单页

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() returns the latest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // Codes other than 0, -1 and -2 match no case, so the activity stays open.
            switch (resp.errCode) {
                case -2:
                    finish();
                    break;
                case -1:
                    finish();
                    break;
                case 0:
                    // Relies on the static instance field of the chosen page, and any value other
                    // than 1 or 2 shows a toast instead.
                    if (FROM_PAGE == 1) {
                        OrderConfirmFragment.instance.onWeiXinPaySuccess();
                    } else if (FROM_PAGE == 2) {
                        MyOrderFragment.instance.onPaySuccess();
                    } else {
                        Toast.makeText(this, "支付成功", Toast.LENGTH_LONG)
                                .show();
                    }
                    finish();
                    break;
            }
        }
    }
}
