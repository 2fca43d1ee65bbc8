package bowen.com.api;

import android.text.TextUtils;

import bowen.com.model.MessageEvent;
import bowen.com.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the stored token as the "accessToken" header, and posts MessageEvent(401) when a reply
 * says 401: once per expired token, again only after a request with another token.
 */
public class AppInterceptor implements Interceptor {
    /**
     * The token whose expiry has been posted, or null.
     */
    private static String expiredToken;

    public static synchronized void reset() {
        expiredToken = null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = String.valueOf(SharedPreferencesUtils.get("token", ""));
        Request request = chain.request();
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header("accessToken", token).build();
        }
        Response response = chain.proceed(request);
        if (is401(response)) {
            boolean post;
            synchronized (AppInterceptor.class) {
                post = !token.equals(expiredToken);
                expiredToken = token;
            }
            if (post) {
                EventBus.getDefault().post(new MessageEvent(401));
            }
        } else {
            synchronized (AppInterceptor.class) {
                // A reply for another token (a new login) ends the announced expiry.
                if (expiredToken != null && !expiredToken.equals(token)) {
                    expiredToken = null;
                }
            }
        }
        return response;
    }

    private static boolean is401(Response response) {
        if (response.code() == 401) {
            return true;
        }
        try {
            String body = response.peekBody(1024 * 1024).string().trim();
            return body.startsWith("{") && new JSONObject(body).optInt("code") == 401;
        } catch (Exception e) {
            return false;
        }
    }
}
