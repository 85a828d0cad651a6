/*
 * Drives LoginRequest against a local stub server and checks both the request it sends and how it
 * reads the reply. Each test calls login, which starts an ApiServer that answers POST /user/l with
 * the given JSON. It points a RoboSpiceService at that server, builds a UserService from the
 * service's adapter and runs the request's network load directly.
 */
package com.elrato.mochi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.core.OAuthController;
import com.elrato.mochi.network.user.LoginRequest;
import com.elrato.mochi.network.user.UserService;
import com.elrato.mochi.stubs.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    private ApiServer api;

    /**
     * api is only set inside login, so every test must call login before this runs.
     */
    @After
    public void tearDown() throws Exception {
        api.shutdown();
    }

    private LoginRequest.Response login(String answer) throws Exception {
        // The stub's configuration is a JSON object keyed by method and path, and answer becomes
        // the reply body for the login call.
        api = new ApiServer("{\"POST /user/l\": " + answer + "}");
        RoboSpiceService service = Robolectric.setupService(RoboSpiceService.class);
        service.changeApiHost(api.start());

        OAuthController.OAuthData data = new OAuthController.OAuthData();
        data.setPlatform(OAuthController.Platform.WEIXIN);
        data.setOpenid("open-1");
        data.setAccessToken("token-1");
        LoginRequest request = new LoginRequest(data);
        // The request needs its service before loadDataFromNetwork; here that service is the
        // adapter of the RoboSpiceService now pointed at the stub.
        request.setService(service.createAdapter().create(UserService.class));
        return request.loadDataFromNetwork();
    }

    @Test
    public void loginReachesTheApiAndParsesItsAnswer() throws Exception {
        LoginRequest.Response response = login(
                "{\"code\": 200, \"token\": \"abc\", \"user\": {\"id\": 7, \"name\": \"Mo\"}}");

        assertTrue(response.isSuccess());
        assertFalse(response.isNewUser());
        assertEquals("abc", response.getToken());
        assertEquals("Mo", response.getUser().getName());
        RecordedRequest sent = api.getRequests().get(0);
        assertEquals("/user/l", sent.getPath());
        String body = sent.getBody().readUtf8();
        assertTrue(body, body.contains("\"platform\":\"WEIXIN\"") && body.contains("\"openid\":\"open-1\""));
        assertEquals("Android", sent.getHeader("Platform"));
    }

    @Test
    public void aReplyWithoutUserIsNoSuccess() throws Exception {
        // Code 200 alone is not enough: a reply with a token but no user still counts as a
        // failure.
        assertFalse(login("{\"code\": 200, \"token\": \"abc\"}").isSuccess());
    }
}
