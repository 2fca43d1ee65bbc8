/*
 * Pairs a content type, given by the IMAGE or TEXT constants, with its content string.
 */
package bowen.com.model;

public class ContentBean {
    public static final String IMAGE = "image";
    public static final String TEXT = "text";

    public String type;
    public String content;

    public ContentBean() {
    }

    public ContentBean(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
