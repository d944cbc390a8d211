/*
 * Closes the back dialog first, so it is already closed when the consent dialog shows again, which
 * ConsentTest checks with isShowing.
 */
package app.consent

import android.app.Dialog
import android.view.View

/**
 * Back on the back dialog: the consent dialog is asked again.
 */
class ConsentBackListener(private val consentManager: ConsentManager, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        this.dialog.dismiss()
        this.consentManager.showConsentDialog()
    }
}
