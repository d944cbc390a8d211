/*
 * Maps web_ip's reply to a gate number, or to the rejected fallback.
 */
package app.consent

import org.json.JSONException
import org.json.JSONObject

/**
 * Takes web_ip's reply, {"ip": "...", "eu": true|false}: the EU gets the 16+ gate (1), elsewhere
 * the 13+ gate (0). A failed request falls back as ConsentManager's init does.
 */
class WebIpRequestListener(private val consentManager: ConsentManager) : j.b.a.a.a.b_3.Listener {
    override fun onResponse(body: String) = try {
        // getBoolean throws for a missing or non-boolean eu as well as for a body that isn't JSON,
        // so {"eu":"yes"} also goes to onFailure.
        this.consentManager.showAgeGate(if (JSONObject(body).getBoolean("eu")) 1 else 0)
    } catch (e: JSONException) {
        this.onFailure(e)
    }

    /**
     * Gate 2 is shown with rejected set; ConsentTest expects that gate to read 13+.
     */
    override fun onFailure(error: Exception) {
        this.consentManager.consent.setAgeGate(0)
        this.consentManager.consent.setRejected(true)
        this.consentManager.showAgeGate(2)
    }
}
