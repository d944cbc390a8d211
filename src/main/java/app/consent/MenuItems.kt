/*
 * Holds the speed dial entry type and a dp-to-pixel helper; an entry's action is a Kotlin function
 * reference.
 */
package app.consent

import android.content.Context
import android.util.TypedValue

import kotlin.reflect.KFunction

object MenuItems {
    /**
     * A speed dial entry; showDialog puts its action behind the reward dialog.
     */
    class MenuItem(
        @JvmField val title: String,
        @JvmField val drawable: Int,
        @JvmField val id: Int,
        @JvmField val showDialog: Boolean,
        @JvmField val action: KFunction<Unit>
    )

    /**
     * applyDimension multiplies by the screen density and toInt truncates: 15 dp at density 1.5 is
     * 22.5, then 22 px.
     */
    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
}
