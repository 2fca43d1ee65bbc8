/*
 * Checks that the login screen reached from a screen needing a session stores the session and
 * returns to it, and that an expired token opens login exactly once. It also holds helpers the
 * other login tests import: started pops the application's started-activity queue up to the first
 * intent for a class, and type fills in and submits the login form.
 */
package bowen.com.login;

import android.content.Intent;
import android.widget.EditText;

import bowen.com.Backend;
import bowen.com.MainActivity;
import bowen.com.R;
import bowen.com.me.PersonInfoActivity;
import bowen.com.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 log in through the login gate; J3 an expired session opens one login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTwoActivityTest {
    /**
     * Mobile number of the student account the tests sign in with; password 123456 succeeds and
     * gives uid 1.
     */
    static final String STUDENT = "13800000001";

    @Before
    public void setUp() {
        Backend.reset();
    }

    /** The next started screen of that class, dropping the others started before it; null when none. */
    static Intent started(Class<?> c) {
        Intent i;
        // getNextStartedActivity removes each intent it returns, so non-matching ones are dropped:
        // with MainActivity then LoginTwoActivity queued, started(LoginTwoActivity.class) consumes
        // both and returns the second. Intents without a component are skipped.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    static void type(LoginTwoActivity login, String mobile, String pwd) {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void j2_loginFromTheGateStoresTheSessionAndReturnsToTheScreenBelow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nobody is signed in after setUp, so this button is expected to start LoginTwoActivity
        // instead of its own screen.
        main.findViewById(R.id.btn_sync_tv).performClick();
        LoginTwoActivity login = Robolectric.buildActivity(LoginTwoActivity.class, started(LoginTwoActivity.class)).setup().get();

        // A wrong password leaves the screen open and stores no token.
        type(login, STUDENT, "000000");
        Backend.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferencesUtils.get("token", ""));

        type(login, STUDENT, "123456");
        Backend.await(login::isFinishing);
        assertEquals(32, String.valueOf(SharedPreferencesUtils.get("token", "")).length());
        assertEquals(1, SharedPreferencesUtils.get("uid", 0));
        assertEquals(2, SharedPreferencesUtils.get("userType", 0));
        assertEquals("学生小明", SharedPreferencesUtils.get("nickName", ""));
        // MainActivity is still below: no new one is started.
        assertNull(started(MainActivity.class));
        assertFalse(main.isFinishing());
    }

    @Test
    public void j3_anExpiredSessionOpensOneLoginScreenOnce() {
        Backend.signIn(STUDENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<PersonInfoActivity> person = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        Backend.settle();
        // Drains the intents started while signing in and opening the screens, so only those
        // caused by the expiry are counted below.
        started(Void.class);

        Backend.server().reset(); // the server forgets the token: the session has expired
        main.buy(1); // detailAccount from the screen below
        person.pause().resume(); // detailProfile from the top screen
        Backend.settle();

        // Two requests failed, yet the first call finds one login intent and the second finds
        // none: a single login screen was started.
        assertNotNull(started(LoginTwoActivity.class));
        assertNull(started(LoginTwoActivity.class));
        assertTrue(!main.isFinishing() && !person.get().isFinishing());
    }
}
