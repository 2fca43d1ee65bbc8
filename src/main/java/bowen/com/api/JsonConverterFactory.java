/*
 * Plugs into Retrofit as a converter factory. Reply bodies declared as JSONObject are read whole
 * and parsed. Request parts declared as String or Integer become UTF-8 text bodies. For any other
 * type it returns null, so Retrofit asks the next registered factory.
 */
package bowen.com.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reply bodies as JSONObject; the upload's String and Integer parts as plain text.
 */
public class JsonConverterFactory extends Converter.Factory {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The != test matches only the exact class.
        if (type != JSONObject.class) {
            return null;
        }
        return (Converter<ResponseBody, JSONObject>) body -> {
            try {
                return new JSONObject(body.string());
            } catch (JSONException e) {
                // A body that is not JSON reaches the caller as an IOException, so the call fails
                // instead of yielding null.
                throw new IOException(e);
            } finally {
                // The body is closed whether parsing succeeds or throws.
                body.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != String.class && type != Integer.class) {
            return null;
        }
        // String.valueOf turns an Integer 5 into the text body "5".
        return (Converter<Object, RequestBody>) value -> RequestBody.create(TEXT, String.valueOf(value));
    }
}
