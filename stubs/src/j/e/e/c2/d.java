/* Stand-in for the ads SDK's logger (see j.e.e.m0): writes to the Android log. */
package j.e.e.c2;

import android.util.Log;

public final class d {
    public enum a { API }

    public void a(a tag, String text, int level) {
        Log.i(tag.name(), "[" + level + "] " + text);
    }

    public void b(a tag, String text, Throwable thrown) {
        Log.e(tag.name(), text, thrown);
    }
}
