package bowen.com.api;

/**
 * The three form fields every ApiService call posts, made by BusinessHandler.buildData.
 */
public class ParamData {
    public String data;
    public String timestamp;
    public String sign;
}
