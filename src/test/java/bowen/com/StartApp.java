/*
 * Boots the app as a launcher would. It resolves the manifest's MAIN/LAUNCHER activity for the
 * app's own package, builds that class with Robolectric and lets the backend settle. It then
 * prints the visible view tree, walking from the decor view depth first. Each level is indented
 * two more spaces, and each line adds the view's resource entry name and any TextView text.
 */
package bowen.com;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the backend stand-in, then the launcher activity of the
 * manifest under Robolectric, and prints what its first screen shows. Not a test: surefire runs it
 * only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + Backend.server().baseUrl());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher entry is resolved from the manifest and its class is loaded by name, so the
        // start command follows whichever activity the manifest marks rather than a fixed class.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<?> type = Class.forName(launcher.activityInfo.name);
        // The launch intent gets the resolved component before the build, so the activity receives
        // the same intent a launcher would send.
        android.app.Activity activity = Robolectric.buildActivity(type.asSubclass(android.app.Activity.class),
                main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)).setup().get();
        // Backend.settle runs before printing so that answers to the first screen's requests can
        // reach its views.
        Backend.settle();
        System.out.println("launcher: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree, so only what the
        // screen shows gets printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id have View.NO_ID, which is -1, so they print with no name.
        String id = view.getId() > 0 ? name(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View view) {
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids
            // that have no resource entry, such as ones generated at runtime. Those views print
            // without a name.
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
