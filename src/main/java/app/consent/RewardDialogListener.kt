/*
 * The dialog closes for either button before anything else; any button number other than 0 does
 * only that.
 */
package app.consent

import android.app.Dialog
import android.view.View

/**
 * The reward dialog's buttons: 0 (CONTINUE) runs the chosen feature once a rewarded video has
 * paid out, 1 (CANCEL) only closes the dialog.
 */
class RewardDialogListener(private val button: Int, private val consentManager: ConsentManager, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        this.dialog.dismiss()
        // The feature and the media reload run only when showRewardedVideo calls this lambda back,
        // never straight from the click.
        if (this.button == 0) this.consentManager.adsManager.showRewardedVideo {
            this.consentManager.mainActivity.featureFunction()
            this.consentManager.mainActivity.reloadMedia()
        }
    }
}
