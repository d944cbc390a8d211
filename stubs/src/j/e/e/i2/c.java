/* Stand-in for the ads SDK's lifecycle registry (see j.e.e.m0): listeners by name, and the current activity. */
package j.e.e.i2;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class c {
    public interface a {
        void onPause(Activity activity);

        void onResume(Activity activity);
    }

    private static final c INSTANCE = new c();

    public final Map<String, c.a> b = new HashMap<>();
    public Activity a;

    public static c b() {
        return INSTANCE;
    }
}
