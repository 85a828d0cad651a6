/*
 * Checks WXPayEntryActivity, the screen WeChat hands a payment result to. For a pay response it
 * finishes at once with RESULT_OK and a PAY_RESULT string chosen by the error code. For an order
 * passed in with TYPE and PAY_INFO, it ends without a result when WeChat is missing. The response
 * intents are built by the WeChat SDK's own MMessageActV2.send, so the activity receives the same
 * kind of intent WeChat itself sends.
 */
package com.elrato.mochi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrato.mochi.Host;
import com.elrato.mochi.model.openCourse.OpenCoursePay;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * The intent WeChat sends back after a payment, made by the WeChat package's own messaging
     * (the token and checksum it adds), with the pay response as its extras.
     */
    private Intent fromWeChat(int errCode) {
        // Only errCode varies between tests; the prepay id stays fixed.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay-1";
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the extras the entry activity reads back.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WEIXIN_APP_ID";
        args.bundle = bundle;
        // send starts the target activity itself and returns true when it did. The intent it
        // started is then taken from the application's record of started activities.
        assertTrue(MMessageActV2.send(host.app, args));
        shadowOf(host.app).getNextStartedActivityForResult();
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void aPayResponseHandedToItGoesBackAsThePayResult() throws Exception {
        host = new Host("{}");
        // launchOnly receives the intent built above; a user cancel must come back as cancel.
        WXPayEntryActivity entry = host.launchOnly(fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL));

        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals("cancel", shadowOf(entry).getResultIntent().getStringExtra(WXPayEntryActivity.PAY_RESULT));
    }

    @Test
    public void otherResponsesAndAnOrderWithoutWeChat() throws Exception {
        host = new Host("{}");
        // A communication error comes back as fail.
        WXPayEntryActivity entry = host.launchOnly(fromWeChat(BaseResp.ErrCode.ERR_COMM));
        assertEquals("fail", shadowOf(entry).getResultIntent().getStringExtra(WXPayEntryActivity.PAY_RESULT));
        host.run(300);
        entry = host.launchOnly(fromWeChat(BaseResp.ErrCode.ERR_SENT_FAILED));
        // A send failure comes back as unknown.
        assertEquals("unknown", shadowOf(entry).getResultIntent().getStringExtra(WXPayEntryActivity.PAY_RESULT));
        host.run(300);

        // An order as the pay screens hand it on: with no WeChat here it ends at once, unpaid.
        OpenCoursePay order = new Gson().fromJson("{\"appid\": \"wx1\", \"partnerid\": \"p1\", \"prepayid\": \"wx-prepay-2\","
                + " \"noncestr\": \"n\", \"timestamp\": \"1700000000\", \"package\": \"Sign=WXPay\", \"sign\": \"s\"}", OpenCoursePay.class);
        // TYPE 0 with an OpenCoursePay in PAY_INFO is the order form of the intent. Without WeChat
        // installed, the entry shows 请安装微信客户端, finishes with RESULT_CANCELED and sets no result
        // intent.
        Intent intent = new Intent(host.app, WXPayEntryActivity.class).putExtra(WXPayEntryActivity.TYPE, 0)
                .putExtra(WXPayEntryActivity.PAY_INFO, order);
        entry = host.launchOnly(intent);
        assertTrue(entry.isFinishing());
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
        assertNull(shadowOf(entry).getResultIntent());
    }
}
