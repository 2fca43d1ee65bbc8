/*
 * Holds one custom permission name string for the app's package.
 */
package bowen.com;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "bowen.com.permission.JPUSH_MESSAGE";
    }
}
