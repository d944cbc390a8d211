/*
 * Handles taps on speed-dial actions. It finds the matching entry in mainActivity.menuItems,
 * stores that entry's action as featureFunction and stops any playing sound. Entries flagged
 * showDialog get a reward prompt that cannot be cancelled, and its buttons go to
 * RewardDialogListener with codes 0 and 1. Other entries run their action at once and then reload
 * media.
 */
package app.consent

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView

import fart.sound.button.farting.MainActivity
import fart.sound.button.farting.R

class SpeedDialClickListener(private val mainActivity: MainActivity):SpeedDialView.OnActionSelectedListener{
    override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
        // The last menu entry whose id matches the tapped action wins
        var selectedItem = mainActivity.menuItems[0]
        for (item in mainActivity.menuItems)
        {
            if (item.id == actionItem.id) {selectedItem = item}
        }
        // The action is stored before any dialog opens, so the reward path can run it later. If
        // action is not a function object, this cast throws.
        mainActivity.featureFunction = selectedItem.action as () -> Unit
        mainActivity.stopSound()
        if (selectedItem.showDialog)
        {
            val alertManager = this.mainActivity.alertManager
            val dialog = Dialog(alertManager.activity, R.style.PopTheme)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialoglayout)
            val title = dialog.findViewById<View>(R.id.title) as TextView
            val text = dialog.findViewById<View>(R.id.message) as TextView
            val image = dialog.findViewById<View>(R.id.icon) as ImageView
            val dialogNegativeButton = dialog.findViewById<View>(R.id.negativeBtn) as Button
            val dialogPositiveButton = dialog.findViewById<View>(R.id.positiveBtn) as Button
            image.setImageResource(R.drawable.reward_icons)
            title.text = "Free Feature"
            text.text = "Watching a reward video is needed for using\u00a0this functionality free"
            dialogNegativeButton.text = "CANCEL"
            dialogPositiveButton.text = "CONTINUE"
            // Continue passes code 0 and Cancel passes code 1, along with alertManager and this
            // dialog.
            dialogPositiveButton.setOnClickListener(RewardDialogListener(0,alertManager,dialog))
            dialogNegativeButton.setOnClickListener(RewardDialogListener(1,alertManager,dialog))
            dialog.show()
        }
        else
        {
            // The action runs before the reload, so reloadMedia sees any state the action changed.
            mainActivity.featureFunction()
            mainActivity.reloadMedia()
        }
        return false
    }
}
