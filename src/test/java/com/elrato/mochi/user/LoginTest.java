/*
 * Exercises login and the steps around it: WeChat login without the WeChat app, phone login with
 * an area code and a code countdown, and registration of a new phone. It also covers the
 * bind-phone and bind-WeChat steps a login answer can ask for, the return to one main screen, form
 * checks, a picture captcha, and switching to the account that owns a phone. Each test builds a
 * Host on canned API answers written with json, then opens a login screen directly or through
 * openLoginFromMain. It types, taps and waits, then checks the current activity, the toasts at the
 * end of the screen text, request bodies and LocalSession.
 */
package com.elrato.mochi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.IntentFactory;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.user.BindWeixinActivity;
import com.elrato.mochi.ui.user.ChangeBindPhoneActivity;
import com.elrato.mochi.ui.user.LoginPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Used where the code request has to succeed.
     */
    private static final String CODE_SENT = "'POST /user/createVerificationCode/': {'code': 200, 'message': '验证码已发送'}";

    private Host host;

    @Before
    public void setUp() {
        // On a device a redraw does not move the clock. A running Robolectric Choreographer moves it
        // a frame on each redraw, which ends the 60 s code countdown (1 ms ticks) at once.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * Swaps every single quote for a double quote and wraps the text in braces, so 'a': 1 becomes
     * {"a": 1}. The answers therefore cannot contain an apostrophe. An empty text gives {}, a host
     * with no canned answers. The other user tests reuse this method.
     */
    static String json(String text) {
        return "{" + text.replace('\'', '"') + "}";
    }

    private List<String> sent(String path) {
        // Clones each body before reading it, so a later call still sees the body, as in the
        // repeated runUntil checks of the captcha test.
        List<String> bodies = new ArrayList<>();
        for (RecordedRequest request : host.api.getRequests()) {
            if (request.getPath().startsWith(path)) {
                bodies.add(request.getBody().clone().readUtf8());
            }
        }
        return bodies;
    }

    /**
     * A visitor on the main screen (an earlier start's config let visitors browse) taps a tab that
     * needs a login: the login screen opens.
     */
    private void openLoginFromMain() {
        // commit writes the flag at once, before the main screen opens. isForceLogin false lets a
        // visitor stay on the main screen.
        host.app.getSharedPreferences("session", 0).edit().putBoolean("isForceLogin", false).commit();
        host.open(IntentFactory.createMain(host.app));
        // This tab needs a login, so a visitor lands on the login screen.
        host.tap("我的学习");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void weixinLoginWithoutTheWeixinAppLeavesThePhoneLogin() throws Exception {
        host = new Host(json(""));
        host.open(IntentFactory.createLogin(host.app));

        // No WeChat app here: the screen shows its phone form instead of the WeChat button.
        host.view(R.id.view_phone);
        assertFalse(host.current().findViewById(R.id.btn_weixin).isShown());
        // The agreement box is ticked first so the tap reaches the WeChat authorization. That
        // authorization fails with 授权错误 and sends nothing.
        host.tap(R.id.cb_agreed);
        host.tap(R.id.imgbtn_weixin);
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 授权错误\n"));
        assertEquals(LoginActivity.class, host.current().getClass());
        assertTrue(host.api.getRequests().isEmpty());

        host.tap("手机号登录");
        assertEquals(LoginPhoneActivity.class, host.current().getClass());
        assertEquals("登录/注册", ((TextView) host.view(R.id.tv_title)).getText().toString());
    }

    @Test
    public void phoneLoginWithAnAreaCodeAndTheSentCode() throws Exception {
        host = new Host(json(CODE_SENT + ", 'POST /user/l': {'code': 200, 'token': 't7', 'user': {'id': 7, 'name': '墨墨'}}"));
        host.open(IntentFactory.createLogin(host.app));
        host.tap(R.id.cb_agreed);
        host.tap("手机号登录");

        host.tap("+86");
        // Item 1 of the area-code list is +852. The openid joins the area code and the number, so
        // +852 and 61234567 give +85261234567.
        host.tapItem(R.id.lv_area_code, 1);
        assertEquals("+852", ((TextView) host.view(R.id.tv_area)).getText().toString());
        host.type(R.id.et_boundNum, "61234567");
        host.tap("发送验证码");
        host.runUntilShown("toast: 验证码已发送");
        // One simulated second passes, so the 60 s countdown reads 59, which the pattern 5\d
        // matches.
        host.run(1000);
        // The countdown from 60 s shows on the button.
        assertTrue(host.screenText(), host.screenText().matches("(?s).*\n5\\ds后重新获取\n.*"));
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 验证码已发送\n"));
        // During the countdown, both the code button and the number field are locked.
        assertFalse(host.view(R.id.bt_requestCode).isEnabled());
        assertFalse(host.view(R.id.et_boundNum).isEnabled());
        host.type(R.id.et_auth_code, "2468");
        // This is the phone screen's own agreement box, separate from the one ticked on
        // LoginActivity.
        host.tap(R.id.cb_agreed);
        host.tap("登录");
        host.runUntil(() -> host.current() instanceof MainActivity);

        assertTrue(sent("/user/createVerificationCode").get(0).contains("\"openid\":\"+85261234567\""));
        // The login body sends the code as access_token and PHONE as the platform.
        assertEquals("{\"access_token\":\"2468\",\"openid\":\"+85261234567\",\"platform\":\"PHONE\"}", sent("/user/l").get(0));
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 登录成功\n"));
        assertEquals(7, LocalSession.getInstance().getUserId());
        assertEquals("墨墨", LocalSession.getInstance().getCurrentUser().getName());
        assertEquals("t7", LocalSession.getInstance().getAuthorization());
    }

    @Test
    public void aNewPhoneRegistersAnAccount() throws Exception {
        // id 0 and no token in the login answer make the app register the phone with
        // /user/register.
        host = new Host(json("'POST /user/l': {'code': 200, 'user': {'id': 0, 'name': '墨友5678', 'face': 'http://127.0.0.1:1/f.png'}},"
                + " 'POST /user/register': {'code': 200, 'token': 't8', 'user': {'id': 8, 'name': '墨友5678'}}"));
        host.open(IntentFactory.createLoginPhone(host.app));
        host.type(R.id.et_boundNum, "13812345678");
        host.type(R.id.et_auth_code, "1357");
        host.tap(R.id.cb_agreed);
        host.tap("登录");
        host.runUntil(() -> host.current() instanceof MainActivity);

        // The register body carries the code, the face and name from the login answer, and the
        // number with the default +86 area code.
        assertEquals("{\"access_token\":\"1357\",\"face\":\"http://127.0.0.1:1/f.png\",\"openid\":\"+8613812345678\","
                + "\"name\":\"墨友5678\",\"platform\":\"PHONE\"}", sent("/user/register").get(0));
        // The session takes the registered user and token from the register answer.
        assertEquals(8, LocalSession.getInstance().getUserId());
        assertEquals("t8", LocalSession.getInstance().getAuthorization());
    }

    @Test
    public void aLoginThatAsksForAPhoneBindsOneAndGoesBack() throws Exception {
        // bind_code 2 asks for a phone binding after the login.
        host = new Host(json("'POST /user/l': {'code': 200, 'token': 't7', 'bind_code': 2, 'user': {'id': 7, 'name': '墨墨'}},"
                + " 'POST /user/bindPhone': {'code': 200, 'message': '绑定成功'}"));
        openLoginFromMain();
        host.type(R.id.ed_regist_phoneNumber, "13812345678");
        host.type(R.id.ed_authCode, "1357");
        host.tap(R.id.cb_agreed);
        host.tap(R.id.bt_immediately_regist);
        host.runUntil(() -> host.current() instanceof LoginPhoneActivity);

        assertEquals(LoginPhoneActivity.class, host.current().getClass());
        // The same phone screen opens in its binding form, titled 绑定手机, with the user already
        // logged in.
        assertEquals("绑定手机", ((TextView) host.view(R.id.tv_title)).getText().toString());
        assertEquals(7, LocalSession.getInstance().getUserId());
        host.type(R.id.et_boundNum, "13912345678");
        host.type(R.id.et_auth_code, "8642");
        host.tap(R.id.cb_agreed);
        host.tap("登录");
        host.runUntil(() -> host.current() instanceof MainActivity);

        // The bind body carries the new number with +86, and the code.
        assertEquals("{\"phone\":\"+8613912345678\",\"verify_code\":\"8642\"}", sent("/user/bindPhone").get(0));
        assertEquals(MainActivity.class, host.current().getClass());
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 登录成功\n"));
        // A successful bind sets phone_has_bind in the mochi preferences.
        assertTrue(host.app.getSharedPreferences("mochi", 0).getBoolean("phone_has_bind", false));
    }

    @Test
    public void aLoginThatAsksForWeixinOffersToBindItOrSkip() throws Exception {
        // bind_code 1 asks for WeChat. bind_desc is shown with its tags dropped, at the start of
        // the screen text.
        host = new Host(json("'POST /user/l': {'code': 200, 'token': 't7', 'bind_code': 1, 'bind_desc': '<b>绑定微信</b>领金币',"
                + " 'user': {'id': 7, 'name': '墨墨'}}"));
        openLoginFromMain();
        host.type(R.id.ed_regist_phoneNumber, "13812345678");
        host.type(R.id.ed_authCode, "1357");
        host.tap(R.id.cb_agreed);
        host.tap(R.id.bt_immediately_regist);
        host.runUntil(() -> host.current() instanceof BindWeixinActivity);

        assertEquals(BindWeixinActivity.class, host.current().getClass());
        assertTrue(host.screenText(), host.screenText().startsWith("绑定微信领金币\n"));
        host.tap("绑定微信");
        // Without the WeChat app the bind fails, and the screen stays open.
        assertTrue(host.screenText(), host.screenText().endsWith("toast: 授权失败\n"));
        assertEquals(BindWeixinActivity.class, host.current().getClass());
        // Skipping keeps the login already made.
        host.tap("跳过");

        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals(7, LocalSession.getInstance().getUserId());
        assertEquals("t7", LocalSession.getInstance().getAuthorization());
    }

    private void assertToast(String text) {
        assertTrue(host.screenText(), host.screenText().endsWith("toast: " + text + "\n"));
    }

    @Test
    public void browsingOnOrLoggingInReturnsToTheOneMainScreen() throws Exception {
        host = new Host(json("'POST /user/l': {'code': 200, 'token': 't7', 'user': {'id': 7, 'name': '墨墨'}}"));
        openLoginFromMain();
        // Browsing on as a visitor returns to a main screen, which is kept to compare with the one
        // shown after login.
        host.tap("随便看看");
        MainActivity main = (MainActivity) host.current();

        host.tap("我的学习");
        host.tap(R.id.cb_agreed);
        host.tap("手机号登录");
        host.type(R.id.et_boundNum, "13812345678");
        host.type(R.id.et_auth_code, "1357");
        host.tap(R.id.cb_agreed);
        host.tap("登录");
        host.runUntil(() -> host.current() instanceof MainActivity);
        // The login returns to that same MainActivity instance rather than a new one.
        assertSame(main, host.current());

        // The one main screen left, the app is left.
        host.pressBackKey();
        host.pressBackKey();
        assertNull(host.current());
    }

    @Test
    public void theLoginScreenChecksItsFormAndShowsTheServersAnswer() throws Exception {
        host = new Host(json("'POST /user/l': {'code': 403, 'message': '验证码错误'}"));
        host.open(IntentFactory.createLogin(host.app));

        host.tap("获取验证码");
        // An empty number fails the format check before any request is sent.
        assertToast("您输入的手机号码无效");
        // A number starting with 168 is also refused as invalid.
        host.type(R.id.ed_regist_phoneNumber, "16812345678");
        host.tap("获取验证码");
        assertToast("您输入的手机号码无效");
        host.type(R.id.ed_regist_phoneNumber, "");
        // The login button checks the fields in order: the phone, then the code, then the
        // agreement box.
        host.tap(R.id.bt_immediately_regist);
        assertToast("请输入手机号");
        host.type(R.id.ed_regist_phoneNumber, "13812345678");
        host.tap(R.id.bt_immediately_regist);
        assertToast("请输入验证码");
        host.type(R.id.ed_authCode, "1357");
        host.tap(R.id.bt_immediately_regist);
        assertToast("请勾选同意墨池用户协议及隐私政策");
        // None of the refused taps sent a request.
        assertTrue(host.api.getRequests().isEmpty());

        host.tap(R.id.cb_agreed);
        host.tap(R.id.bt_immediately_regist);
        // With the form complete, the server's 403 message is shown, and no session is kept.
        host.runUntilShown("toast: 验证码错误");
        assertToast("验证码错误");
        assertEquals(LoginActivity.class, host.current().getClass());
        assertFalse(LocalSession.getInstance().hasLogin());
    }

    @Test
    public void thePhoneLoginChecksItsFormAndFailedAnswers() throws Exception {
        host = new Host(json("'POST /user/l': {'code': 403, 'message': '验证码错误'}"));
        host.open(IntentFactory.createLoginPhone(host.app));

        assertFalse(host.view(R.id.tv_bind_btn).isEnabled());
        // With no number, the code button says 请输入正确的号码, while 登录 says 请输入手机号码.
        host.tap("发送验证码");
        assertToast("请输入正确的号码");
        host.tap(R.id.cb_agreed);
        host.tap("登录");
        assertToast("请输入手机号码");
        host.type(R.id.et_boundNum, "13812345678");
        host.tap("登录");
        assertToast("请输入验证码");
        // The code request fails (the server does not answer it): the number stays editable.
        host.tap("发送验证码");
        host.runUntilShown("toast: 请求失败 ,请稍后重试");
        assertToast("请求失败 ,请稍后重试");
        assertTrue(host.view(R.id.et_boundNum).isEnabled());
        // The button keeps its label because no countdown started.
        assertEquals("发送验证码", ((TextView) host.view(R.id.bt_requestCode)).getText().toString());

        host.type(R.id.et_auth_code, "1357");
        host.tap("登录");
        // For a 403, this screen shows its own failure message, not the server's 验证码错误 that
        // LoginActivity shows.
        host.runUntilShown("toast: 登录失败，请稍侯重试");
        assertToast("登录失败，请稍侯重试");
        assertEquals(LoginPhoneActivity.class, host.current().getClass());
        assertFalse(LocalSession.getInstance().hasLogin());
    }

    @Test
    public void aPictureCaptchaIsAskedBeforeTheCodeIsSent() throws Exception {
        // code -1 with a captcha URL and a session_id asks for a picture code.
        host = new Host(json("'POST /user/createVerificationCode/': {'code': -1, 'message': '请输入图形验证码',"
                + " 'captcha': 'http://127.0.0.1:1/captcha.png', 'session_id': 's-42'}"));
        host.open(IntentFactory.createLoginPhone(host.app));
        host.type(R.id.et_boundNum, "13812345678");
        host.tap("发送验证码");
        host.runUntilShown("toast: 请输入图形验证码");

        host.view(R.id.ed_picCode);
        host.tap("确定");
        // An empty picture code is refused in the dialog's prompt, and no request is sent.
        assertEquals("验证码不能为空", ((TextView) host.view(R.id.tv_dialog_prompt)).getText().toString());
        host.type(R.id.ed_picCode, "x7k2");
        host.tap("确定");
        // Waits for both the second request and the prompt text, since the same answer comes back
        // again.
        host.runUntil(() -> sent("/user/createVerificationCode").size() == 2
                && ((TextView) host.view(R.id.tv_dialog_prompt)).getText().toString().equals("请输入图形验证码"));

        // The resend body adds the typed captcha and the session_id from the first answer to the
        // openid.
        assertEquals("{\"captcha\":\"x7k2\",\"openid\":\"+8613812345678\",\"session_id\":\"s-42\"}",
                sent("/user/createVerificationCode").get(1));
        // The server asks again: its message shows in the dialog and no countdown starts.
        assertEquals("请输入图形验证码", ((TextView) host.view(R.id.tv_dialog_prompt)).getText().toString());
        assertTrue(host.view(R.id.bt_requestCode).isEnabled());
    }

    @Test
    public void aPhoneOfAnotherAccountOffersToSwitchToThatAccount() throws Exception {
        host = new Host(json("'POST /user/l': {'code': 200, 'token': 't7', 'user': {'id': 7, 'name': '墨墨'}},"
                + " 'POST /user/bindPhone': {'code': 400, 'message': '该手机号已注册', 'data': {'phone': '13912345678',"
                + " 'gold_number': 35, 'course_number': 2, 'coupon_number': 1, 'user': {'id': 9, 'name': '老墨', 'ctime': 1500000000}}},"
                + " 'POST /user/changeLoginPhone': {'code': 200, 'token': 't9', 'user': {'id': 9, 'name': '老墨'}}"));
        host.logInByPhone("13812345678", "1357");
        host.runUntil(() -> host.current() instanceof MainActivity);
        // Opened with true, the phone screen's 登录 sends /user/bindPhone here. Its 400 answer
        // describes the account that owns the number.
        host.open(IntentFactory.createLoginPhone(host.app, true));
        host.type(R.id.et_boundNum, "13912345678");
        host.type(R.id.et_auth_code, "8642");
        host.tap(R.id.cb_agreed);
        host.tap("登录");
        // That answer opens ChangeBindPhoneActivity to show the other account.
        host.runUntil(() -> host.current() instanceof ChangeBindPhoneActivity);

        assertEquals(ChangeBindPhoneActivity.class, host.current().getClass());
        // ctime is in seconds, so 1500000000 becomes 1500000000000 ms. It is formatted with the
        // pattern and default time zone the screen uses, so the check holds in any zone.
        String registered = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1500000000000L);
        // The screen lists the phone, name and registration time, then the gold, course and coupon
        // counts, each followed by its label.
        assertTrue(host.screenText(), host.screenText().contains("13912345678\n老墨\n注册时间：" + registered
                + "\n35\n金币余额\n2\n课程数\n1\n优惠券\n"));
        host.tap("更换到此账户");
        host.runUntil(() -> host.current() instanceof MainActivity);

        // The switch body sends the code as access_token, the number as typed in phone, and the
        // number with +86 in openid.
        assertEquals("{\"access_token\":\"8642\",\"phone\":\"13912345678\",\"openid\":\"+8613912345678\",\"platform\":\"PHONE\"}",
                sent("/user/changeLoginPhone").get(0));
        assertEquals(MainActivity.class, host.current().getClass());
        // The session switches to the other account's user and token.
        assertEquals(9, LocalSession.getInstance().getUserId());
        assertEquals("t9", LocalSession.getInstance().getAuthorization());
    }
}
