/*
 * Stand-in for an outside toast library that no registry serves under this name, with only the
 * members the app calls: a toast with an icon and a text in the given colours.
 */
package j.g.a.a.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public final class a {
    /** The error colour. */
    public static final int f = 0xFFC62828;
    /** The success colour. */
    public static final int g = 0xFF2E7D32;

    /** A toast of text with icon, icon and text tinted with tint, on background. */
    public static j.g.a.a.a.b.a a(Context context, CharSequence text, Drawable icon, int tint, int background, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(background);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        ImageView image = new ImageView(context);
        icon = icon.mutate();
        icon.setTint(tint);
        image.setImageDrawable(icon);
        view.addView(image);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(tint);
        label.setPadding(padding, 0, 0, 0);
        view.addView(label);
        toast.setView(view);
        return new j.g.a.a.a.b.a(toast);
    }
}
