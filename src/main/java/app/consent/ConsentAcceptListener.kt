/*
 * Saves NON_PERSONALIZED before anything else, so startAds, run later from the permission
 * callback, reads it and starts with personalized false; ConsentTest expects under-age false on
 * this path.
 */
package app.consent

import android.app.Dialog
import android.view.View

/**
 * Agree on the back dialog: less relevant ads, then the permissions and the ads.
 */
class ConsentAcceptListener(private val consentManager: ConsentManager, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        this.consentManager.consent.setConsentStatus("NON_PERSONALIZED")
        this.dialog.dismiss()
        this.consentManager.requestPermissions { this.consentManager.adsManager.startAds() }
    }
}
