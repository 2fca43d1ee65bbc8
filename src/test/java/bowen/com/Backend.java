package bowen.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import bowen.com.login.LoginTwoActivity;
import bowen.com.util.SharedPreferencesUtils;
import bowen.stub.BackendServer;

import org.robolectric.Robolectric;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend stand-in, started once per JVM, and waiting for IO to reach the screen. */
public final class Backend {
    private static BackendServer server;
    /** Replies that stand in for the stand-in's next answer on a path: see answerNext. */
    private static final Map<String, String> NEXT = new ConcurrentHashMap<>();

    private Backend() {
    }

    /** Starts the stand-in on a free port and points the app's one setting, bowen.server, at it. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("bowen.server", server.baseUrl());
            try {
                Field http = BackendServer.class.getDeclaredField("server");
                http.setAccessible(true);
                Method handle = BackendServer.class.getDeclaredMethod("handle", com.sun.net.httpserver.HttpExchange.class);
                handle.setAccessible(true);
                HttpServer httpServer = (HttpServer) http.get(server);
                BackendServer backend = server;
                httpServer.removeContext("/");
                httpServer.createContext("/", x -> {
                    String path = x.getRequestURI().getPath();
                    String reply = NEXT.remove(path.substring(path.indexOf("/api/") + 1));
                    try {
                        if (reply == null) {
                            handle.invoke(backend, x);
                        } else if (reply.isEmpty()) {
                            // Not a dropped connection: OkHttp would send the call again.
                            x.sendResponseHeaders(503, -1);
                        } else {
                            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
                            x.sendResponseHeaders(200, b.length);
                            x.getResponseBody().write(b);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    x.close();
                });
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /** Reloads the stand-in's seed and clears what the sandbox keeps from the test before. */
    public static void reset() {
        server().reset();
        NEXT.clear();
        try {
            // ButterKnife drops clicks until a runnable it posted has run; a test that ends before
            // it runs leaves its static flag off for every later test of the sandbox.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // Likewise EventBus's main-thread poster; each test gets a new bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The next call to the path (as HttpMethods names it, for example "api/tp/paper/list")
     * gets this reply instead of the stand-in's: code 0 fails the call (HTTP 503), as a network
     * failure does; another code answers {code, message, data} with data as given.
     */
    public static void answerNext(String path, int code, String data) throws Exception {
        server();
        NEXT.put(path, code == 0 ? "" : new org.json.JSONObject().put("code", code).put("message", "失败" + code)
                .put("data", data).toString());
    }

    /** Signs in through the app's login screen, as a user does; the seed's password is 123456. */
    public static void signIn(String mobile) {
        LoginTwoActivity login = Robolectric.buildActivity(LoginTwoActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> !"".equals(SharedPreferencesUtils.get("token", "")));
    }

    /** The next screen of the given class that from started (a permission request may come first). */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** Runs the main looper until the condition holds: the app's calls go io() then main thread. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("condition not reached in 10 s", false);
    }

    /** Lets pending IO finish and the main looper run its results. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
