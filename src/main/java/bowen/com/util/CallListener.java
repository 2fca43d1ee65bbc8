package bowen.com.util;

/**
 * Callback that reports a single yes-or-no outcome.
 */
public interface CallListener {
	void call(boolean result);
}
