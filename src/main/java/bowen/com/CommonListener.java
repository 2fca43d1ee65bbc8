/*
 * Single-method callback; BaseActivity.initConfig passes it the "card.bg" config value.
 */
package bowen.com;

public interface CommonListener {
    void doCall(Object object);
}
