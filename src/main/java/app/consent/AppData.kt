/*
 * Reads and writes single keys of the private "consent" preferences file; apply() updates the
 * in-memory values at once, so a read right after a setter already sees the new value.
 */
package app.consent

import android.content.Context
import android.content.SharedPreferences

/**
 * The consent state kept between starts. prefsKey names the under-age flag that the age gate
 * writes.
 */
class AppData(context: Context) {
    var prefs: SharedPreferences? = context.getSharedPreferences("consent", Context.MODE_PRIVATE)
    val prefsKey = "underAge"

    fun consentStatus(): String = this.prefs!!.getString("consentStatus", "UNKNOWN")!!

    fun setConsentStatus(status: String) = this.prefs!!.edit().putString("consentStatus", status).apply()

    fun setAgeGate(gate: Int) = this.prefs!!.edit().putInt("ageGate", gate).apply()

    fun setRejected(rejected: Boolean) = this.prefs!!.edit().putBoolean("rejected", rejected).apply()

    fun isRejected(): Boolean = this.prefs!!.getBoolean("rejected", false)
}
