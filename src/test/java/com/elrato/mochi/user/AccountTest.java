/*
 * Covers the account screens reached from settings: the profile and renaming, platform binding
 * with a phone change and unbinding, and the two ways out, logout and exit. Every test starts with
 * openSetup. It logs in by phone against the canned answers in USER plus the test's own answers,
 * opens the account tab and enters SetupActivity. The checks compare the current activity, view
 * texts, the trailing toast line of host.screenText(), and the bodies, paths and headers sent to
 * the fake API. They also read LocalSession for the stored user and token.
 */
package com.elrato.mochi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elrato.mochi.Host;
import com.elrato.mochi.R;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.SetupActivity;
import com.elrato.mochi.ui.user.BindPhoneActivity;
import com.elrato.mochi.ui.user.ChangeUserNameActivity;
import com.elrato.mochi.ui.user.CheckOutUserLoginActivity;
import com.elrato.mochi.ui.user.UserIdBindActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Ends with a comma and a space so each test's own answers can follow directly when openSetup
     * joins them.
     */
    private static final String USER = "'POST /user/l': {'code': 200, 'token': 't7', 'user': {'id': 7, 'name': '墨墨'}},"
            + " 'GET /college-app/my-course?page=0': {'code': 200, 'data': {'user': {'id': 7, 'name': '墨墨'}}}, ";

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /**
     * Prefix match, so /user/unbind also finds /user/unbind/?platform=QQ.
     */
    private List<RecordedRequest> sent(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : host.api.getRequests()) {
            if (request.getPath().startsWith(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private boolean shown(int id) {
        // False when the current screen lacks the view or has it hidden, so a runUntil on it keeps
        // waiting.
        return host.current().findViewById(id) != null && host.current().findViewById(id).isShown();
    }

    private void assertToast(String text) {
        // Passes the whole screen text as the failure message, so a mismatch shows what was on
        // screen.
        assertTrue(host.screenText(), host.screenText().endsWith("toast: " + text + "\n"));
    }

    /** A logged-in user opens the settings from the account tab. */
    private void openSetup(String data) throws Exception {
        host = new Host(LoginTest.json(USER + data));
        host.logInByPhone("13812345678", "1357");
        host.runUntil(() -> host.current() instanceof MainActivity);
        host.tap("我的账户");
        // The settings button must be showing on the account tab before it can be tapped.
        host.runUntil(() -> shown(R.id.btn_setup));
        host.tap(R.id.btn_setup);
        assertEquals(SetupActivity.class, host.current().getClass());
    }

    @Test
    public void theProfileShowsTheUserWhoRenamesHimself() throws Exception {
        openSetup("'POST /user/update': {'success': true}");
        host.tap("个人资料");
        assertEquals(CheckOutUserLoginActivity.class, host.current().getClass());
        assertEquals("墨墨", ((TextView) host.view(R.id.tv_textView_two_name)).getText().toString());

        host.tap("昵称");
        assertEquals(ChangeUserNameActivity.class, host.current().getClass());
        assertEquals("墨墨", ((TextView) host.view(R.id.ed_checkout_editName)).getText().toString());
        // Leading and trailing spaces are trimmed: the body sent holds only 新墨.
        host.type(R.id.ed_checkout_editName, " 新墨 ");
        host.tap("保存");
        host.runUntil(() -> host.current() instanceof CheckOutUserLoginActivity);

        assertEquals("{\"name\":\"新墨\"}", sent("/user/update").get(0).getBody().readUtf8());
        assertEquals(CheckOutUserLoginActivity.class, host.current().getClass());
        // After the server's success answer, both the profile screen and LocalSession hold the new
        // name.
        assertEquals("新墨", ((TextView) host.view(R.id.tv_textView_two_name)).getText().toString());
        assertEquals("新墨", LocalSession.getInstance().getCurrentUser().getName());
    }

    @Test
    public void accountBindingShowsTheBoundPlatformsBindsAPhoneAndUnbindsQq() throws Exception {
        openSetup("'GET /user/getBindedPlatform/': {'QQ': true, 'WEIBO': false, 'WEIXIN': true, 'PHONE': '13812345678',"
                + " 'weixin_name': '墨墨的微信', 'bind_desc': '绑定<b>微信</b>可领金币'},"
                + " 'POST /user/createVerificationCode/': {'code': 200, 'message': '验证码已发送'},"
                + " 'POST /user/bindPhone': {'code': 200, 'message': '绑定成功'},"
                + " 'POST /user/unbind/': {'success': true, 'message': '已解除绑定'}");
        host.tap("账户绑定");
        host.runUntilShown("更 换");
        assertEquals(UserIdBindActivity.class, host.current().getClass());
        // The phone shows its first three and last three digits around five stars, so 13812345678
        // becomes 138*****678. bind_desc is shown without its <b> tags.
        assertTrue(host.screenText(), host.screenText().startsWith(
                "手机号\n138*****678\n更 换\n微信\n墨墨的微信\n已绑定\nQQ\n取消绑定\n新浪微博\n绑定\n绑定微信可领金币\n"));

        host.tap("更 换");
        assertEquals(BindPhoneActivity.class, host.current().getClass());
        host.type(R.id.et_phone, "13912345678");
        host.tap("获取验证码");
        host.runUntilShown("toast: 验证码已发送");
        assertToast("验证码已发送");
        host.type(R.id.et_code, "8642");
        host.tap("绑定");
        host.runUntil(() -> host.current() instanceof UserIdBindActivity);
        assertEquals(UserIdBindActivity.class, host.current().getClass());
        assertEquals("139*****678", ((TextView) host.view(R.id.tv_bind_phoneNum)).getText().toString());
        // After binding, the masked number is updated, and the toast names the full new number.
        assertToast("绑定的号码13912345678");
        // Unlike the login screens, this body carries the number as typed, without an area code.
        assertEquals("{\"phone\":\"13912345678\",\"verify_code\":\"8642\"}", sent("/user/bindPhone").get(0).getBody().readUtf8());

        host.tap("取消绑定");
        host.runUntilShown("toast: 已解除绑定");
        // The platform goes as a query parameter: QQ's button was the one showing 取消绑定.
        assertEquals("/user/unbind/?platform=QQ", sent("/user/unbind").get(0).getPath());
        assertEquals("绑定", ((TextView) host.view(R.id.btn_qq_button)).getText().toString());
        assertToast("已解除绑定");
    }

    @Test
    public void loggingOutAsksForALoginAgain() throws Exception {
        openSetup("'POST /user/logout': {'code': 200}");
        host.tap("注销账户");
        host.tap("确定");
        host.runUntil(() -> host.current() instanceof LoginActivity);

        // The token is sent as the raw Authorization value, with no scheme in front.
        assertEquals("t7", sent("/user/logout").get(0).getHeader("Authorization"));
        assertEquals(LoginActivity.class, host.current().getClass());
        assertFalse(LocalSession.getInstance().hasLogin());
        // Logging out clears the session, and the authorization then reads as an empty string.
        assertEquals("", LocalSession.getInstance().getAuthorization());
    }

    @Test
    public void accountBindingKeepsTheLastPlatformAndShowsFailedBinds() throws Exception {
        // Only QQ is bound, so it is the last platform and cannot be unbound.
        openSetup("'GET /user/getBindedPlatform/': {'QQ': true},"
                + " 'POST /user/bindPhone': {'code': 500, 'message': '验证码错误'}");
        host.tap("账户绑定");
        host.runUntilShown("取消绑定");

        host.tap("取消绑定");
        assertToast("绑定平台不能为空");
        // The refusal is local: no unbind request goes out.
        assertTrue(sent("/user/unbind").isEmpty());
        // Binding Weibo needs its app, which is not here.
        host.tap(R.id.btn_xinlang_button);
        assertToast("授权错误");
        // The Weibo button keeps 绑定 after the failed authorization.
        assertEquals("绑定", ((TextView) host.view(R.id.btn_xinlang_button)).getText().toString());

        // The phone button opens the bind-phone form. Its checks run before any request, the phone
        // first and then the code.
        host.tap(R.id.btn_phone_button);
        host.tap("绑定");
        assertToast("请输入手机号码");
        host.type(R.id.et_phone, "13912345678");
        host.tap("绑定");
        assertToast("请输入验证码");
        host.type(R.id.et_code, "8642");
        host.tap("绑定");
        host.runUntilShown("toast: 验证码错误");
        // A 500 answer shows its message and leaves the form open for another try.
        assertEquals(BindPhoneActivity.class, host.current().getClass());
    }

    @Test
    public void anEmptyNameOrARefusedLogoutChangesNothingAndExitLogsOutHere() throws Exception {
        openSetup("'POST /user/logout': {'code': 500, 'message': '请先完成未支付的订单'}");
        host.tap("个人资料");
        host.tap("昵称");
        // A name made only of spaces counts as empty once trimmed.
        host.type(R.id.ed_checkout_editName, " ");
        host.tap("保存");
        assertToast("名字不能为空");
        assertEquals(ChangeUserNameActivity.class, host.current().getClass());
        // Two backs return from the rename screen, through the profile, to SetupActivity.
        host.back();
        host.back();

        host.tap("注销账户");
        host.tap("确定");
        host.runUntilShown("toast: 请先完成未支付的订单");
        // The refused logout keeps the user on settings and logged in.
        assertEquals(SetupActivity.class, host.current().getClass());
        assertTrue(LocalSession.getInstance().hasLogin());

        // Exit logs out on the device only. The counts below show one logout request, from 注销账户,
        // and no update request.
        host.tap("退出登录");
        host.tap("确定");
        assertEquals(LoginActivity.class, host.current().getClass());
        assertFalse(LocalSession.getInstance().hasLogin());
        assertTrue(sent("/user/update").isEmpty());
        assertEquals(1, sent("/user/logout").size());
    }
}
