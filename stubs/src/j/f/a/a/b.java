/* Stand-in for the toast library's colour helper: q gives the colour that reads on the two given colours. */
package j.f.a.a;

import android.graphics.Color;

public final class b {
    /** Black on light colours, white on dark ones, by the mean luma of the two. */
    public static int q(int first, int second) {
        double luma = (luma(first) + luma(second)) / 2;
        return luma > 0.5 ? Color.BLACK : Color.WHITE;
    }

    private static double luma(int colour) {
        return (0.299 * Color.red(colour) + 0.587 * Color.green(colour) + 0.114 * Color.blue(colour)) / 255;
    }
}
