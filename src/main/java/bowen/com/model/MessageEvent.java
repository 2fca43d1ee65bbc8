package bowen.com.model;

/**
 * An app-wide event on EventBus; key 401 means the token has expired.
 */
public class MessageEvent {
    private int key;

    public MessageEvent(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
