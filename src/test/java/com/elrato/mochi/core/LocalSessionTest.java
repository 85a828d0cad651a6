/*
 * Checks that the login session survives a new process and that requests carry the authorization
 * only while someone is logged in. A new process is imitated by replacing the private static
 * singleton through reflection. The session held by getInstance is then one built afresh and given
 * the context.
 */
package com.elrato.mochi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrato.mochi.Host;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.course.StartModuleRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LocalSessionTest {

    private Host host;

    @After
    public void tearDown() throws Exception {
        host.shutdown();
    }

    /** What a new process does to the session: a new singleton that loads from the preferences. */
    private static LocalSession newLoad() throws Exception {
        // The constructor is private, so it is opened with setAccessible. The new object then
        // overwrites the static instance field holding the old in-memory state.
        Constructor<LocalSession> constructor = LocalSession.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = LocalSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        // setContext returns the session itself, so the chain hands back the newly built instance.
        return LocalSession.getInstance().setContext(App.getInstance());
    }

    @Test
    public void aLoggedInUserOutlastsANewLoadUntilLogOut() throws Exception {
        host = new Host("{}");
        User user = new User();
        user.setId(7);
        user.setName("Mo");
        // The user and token are set on the old singleton. The new instance below still reports
        // them, so they outlast the in-memory object.
        LocalSession.getInstance().setCurrentUser(user).setAuthorization("token-7");

        LocalSession session = newLoad();
        assertTrue(session.hasLogin());
        assertEquals(7, session.getUserId());
        assertEquals("Mo", session.getCurrentUser().getName());
        assertEquals("token-7", session.getAuthorization());

        // The platform of the user who logged out is not reported after.
        session.setLoginPlatform(OAuthController.Platform.WEIXIN);
        session.logOut();
        // logOut resets the platform to NONE, and a further new load finds no login and an empty
        // authorization.
        assertEquals(OAuthController.Platform.NONE, session.getLoginPlatform());
        assertFalse(newLoad().hasLogin());
        assertEquals("", LocalSession.getInstance().getAuthorization());
    }

    @Test
    public void requestsCarryTheAuthorizationOnlyWhenLoggedIn() throws Exception {
        host = new Host("{\"GET /college-app/start-module\": {\"code\": 200}}");
        // Runs a request through the app's spice manager with no listener. run(1000) lets it reach
        // the server before its header is read.
        App.getInstance().getSpiceManager().execute(new StartModuleRequest(), null);
        host.run(1000);
        assertNull(host.api.getRequests().get(0).getHeader("Authorization"));

        User user = new User();
        user.setId(7);
        LocalSession.getInstance().setCurrentUser(user).setAuthorization("token-7");
        App.getInstance().getSpiceManager().execute(new StartModuleRequest(), null);
        host.run(1000);
        // After login the second request carries the token as Authorization and Platform set to
        // Android.
        assertEquals("token-7", host.api.getRequests().get(1).getHeader("Authorization"));
        assertEquals("Android", host.api.getRequests().get(1).getHeader("Platform"));
    }
}
