/* Stand-in for the toast library's result (see j.g.a.a.a.a): holds the toast to show. */
package j.g.a.a.a.b;

import android.widget.Toast;

public final class a {
    public final Toast a;

    public a(Toast toast) {
        this.a = toast;
    }
}
