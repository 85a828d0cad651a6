/*
 * Starts a WeChat payment from the order data passed in the launching intent and returns the
 * outcome to the caller as a string extra. onCreate checks that the WeChat client is installed and
 * new enough, reads the TYPE extra into the type field, and for TYPE_WEIXIN builds a PayReq and
 * sends it. The activity then stays open until WeChat answers. handleIntent in onCreate or
 * onNewIntent delivers that answer to onResp, which branches on the same type field. Each check
 * that fails shows a toast and finishes, so the caller gets no result extra.
 */
package com.elrato.mochi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrato.mochi.model.openCourse.OpenCoursePay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**说明这次是微信的支付*/
    public static final int TYPE_WEIXIN = 0;
    /**说明这次支付是Pingpp的*/
    public static final int TYPE_PINGPP = 1;

    /***代表这次支付是哪一个支付，{@link #TYPE_PINGPP}; {@link #TYPE_WEIXIN}*/
    public static final String TYPE = "type";
    /**
     * Extra key for the payment credential string; it is read only when TYPE is TYPE_PINGPP, and
     * an empty or absent value closes the screen with a toast.
     */
    public static final String CREDENTIAL = "credential";

    /** 支付结果  value : cancel, success, fail, unknown*/
    public static final String PAY_RESULT = "pay_result";

    /*** 网校的支付数据model */
    public static final String PAY_INFO = "openCoursePay";
    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI wxApi;
    /**
     * Copied from the TYPE extra in onCreate, or -1 when the extra is absent; onResp branches on
     * it.
     */
    private int type;
    private String credential;
    private OpenCoursePay openCoursePay;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API is registered before handleIntent, so an intent that already carries a WeChat
        // message is passed to onReq or onResp here.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        wxApi.handleIntent(getIntent(), this);

        // Finishing without setResult gives the caller Activity.RESULT_CANCELED and no data.
        if(getIntent() == null) {
            finish();
        }
        else if(!wxApi.isWXAppInstalled()) {
            Toast.makeText(this,"请安装微信客户端", Toast.LENGTH_SHORT).show();
            finish();
        }
        else{
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            // 微信客户端支持支付的最低 SDK 版本
            boolean supportPaySdk = wxSdkVersion >= 570425345;

            if(!supportPaySdk){
                Toast.makeText(this,"微信暂不支持支付,请更新微信客户端", Toast.LENGTH_SHORT).show();
                finish();
            }
            else{
                // A missing TYPE gives -1, which matches neither branch, so onCreate leaves the
                // activity open with nothing started.
                this.type = getIntent().getIntExtra(TYPE, -1);
                if(type == TYPE_PINGPP){
                    this.credential = getIntent().getStringExtra(CREDENTIAL);
                    if(TextUtils.isEmpty(credential)){
                        Toast.makeText(this,"无效的支付凭证", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                else if(type == TYPE_WEIXIN){
                    openCoursePay = getIntent().getParcelableExtra(PAY_INFO);
                    if(openCoursePay != null){//如果有支付参数，就去支付。
                        // Each PayReq field is copied one-to-one from the order data in
                        // OpenCoursePay.
                        PayReq payReq = new PayReq();
                        payReq.appId = openCoursePay.getAppid();
                        payReq.partnerId = openCoursePay.getPartnerid();
                        payReq.prepayId = openCoursePay.getPrepayid();
                        payReq.nonceStr = openCoursePay.getNoncestr();
                        payReq.timeStamp = openCoursePay.getTimestamp();
                        payReq.packageValue = openCoursePay.getPackageStr();
                        payReq.sign = openCoursePay.getSign();

                        // On false, WeChat could not be opened and the screen closes; on true it
                        // stays open and waits for onResp.
                        if(!wxApi.sendReq(payReq)) {
                            Toast.makeText(this, "打开微信失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    else{
                        Toast.makeText(this, "无效的支付凭证", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the launch
        // intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Every WeChat pay response returns RESULT_OK, and the outcome is carried in PAY_RESULT:
        // ERR_OK gives success, ERR_USER_CANCEL gives cancel, ERR_COMM gives fail, and any other
        // code gives unknown.
        switch (type){
            case TYPE_WEIXIN:
                // Responses to other command types fall through to break and leave the activity
                // open.
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                        Intent result = new Intent();
                        result.putExtra(PAY_RESULT, "fail");
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }
                    else if (baseResp.errCode ==  BaseResp.ErrCode.ERR_OK) {
                        Intent result = new Intent();
                        result.putExtra(PAY_RESULT, "success");
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }
                    else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                        Intent result = new Intent();
                        result.putExtra(PAY_RESULT, "cancel");
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }
                    else{
                        Intent result = new Intent();
                        result.putExtra(PAY_RESULT, "unknown");
                        setResult(Activity.RESULT_OK, result);
                        finish();
                    }
                }
                break;
            // Responses while type is TYPE_PINGPP set no result and do not finish.
            case TYPE_PINGPP:
                break;
            // Any other type, including -1 from a missing extra, closes the screen without a
            // result.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
