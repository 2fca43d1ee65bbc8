package bowen.com.api;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The protocol's encoding. Request "data" is Base64 of the parameters' JSON text (UTF-8), "sign"
 * the lowercase hex MD5 of data + timestamp. Reply "data" is the same encoding of a JSON text.
 */
public class BusinessHandler {

    /**
     * @param json the parameters' JSON text, or null when the call has none (no data field then)
     */
    public static ParamData buildData(String json) {
        ParamData paramData = new ParamData();
        paramData.data = json == null ? null : Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        paramData.timestamp = String.valueOf(System.currentTimeMillis());
        paramData.sign = md5((paramData.data == null ? "" : paramData.data) + paramData.timestamp);
        return paramData;
    }

    /**
     * Decodes a reply's "data". The key is not used: the same decoding holds on every screen.
     * Returns null when data is not Base64.
     */
    public static String decrypt(String data, String key) {
        if (data == null || !data.matches("[A-Za-z0-9+/]*={0,2}")) {
            return null;
        }
        try {
            return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject convertToJson(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray convertToJSONArray(String text) {
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A new list the adapters may append to.
     */
    public static List<JSONObject> getDataList(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
