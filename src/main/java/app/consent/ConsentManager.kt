/*
 * Runs the ad consent flow for MainActivity. Construction starts ads at once for a stored
 * PERSONALIZED status. Otherwise, when online, it sends the web_ip request with a
 * WebIpRequestListener, and when offline it runs the permission request with AgeGateListener. The
 * age gate and the consent notice store each answer in AppData, then chain into
 * requestPermissions, whose callback starts ads. Those dialogs share consentlayout and cannot be
 * cancelled, so a button press is the only way on. showLoadingDialog keeps one loading dialog in
 * loadingDialog and times an interstitial with coroutines.
 */
package app.consent

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.karumi.dexter.Dexter

import fart.sound.button.farting.MainActivity
import fart.sound.button.farting.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * context must be a MainActivity, or the cast below throws during construction. The whole flow
 * starts from init, so creating an instance is what shows dialogs or starts ads.
 */
class ConsentManager(
    @JvmField val context: Activity,
    val consent: AppData
){
    val activity = context
    val mainActivity = context as MainActivity
    /**
     * Read from mainActivity once at construction, so mainActivity.adsManager must already be set
     * when this class is created.
     */
    var adsManager = this.mainActivity.adsManager

    /**
     * Non-null from show until the delayed dismissal clears it. showLoadingDialog checks it to
     * avoid opening a second dialog.
     */
    var loadingDialog: AlertDialog? = null

    /**
     * Holds the outer delay coroutine. The nested launch is a separate GlobalScope job, so
     * cancelling this after the first 1000 ms does not stop the dismissal.
     */
    var coroutineJob: Job? = null

    init {
        // Status strings are compared exactly. Only PERSONALIZED skips every dialog; any other
        // value, such as UNKNOWN or NON_PERSONALIZED, goes through the checks below.
        if (consent.consentStatus() == "PERSONALIZED")
        {
            this.adsManager.startAds()
        }
        else
        {
            // Query web_ip when online; failures fall back to the local consent dialogs
            try {
                // Any exception from here, including one from the offline branch, lands in the
                // empty outer catch, and the constructor then ends with no dialog shown and no ads
                // started.
                val connMgr = this.mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // With no active network this is null, which takes the offline branch with
                // AgeGateListener code 1.
                val networkInfo = connMgr.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected)
                {
                    try {
                        // If building or sending this request throws, the catch below takes over
                        // and stores gate 0 and rejected.
                        j.b.a.a.a.b_3.a(this.activity.getString(R.string.web_ip), null).o(WebIpRequestListener(this))
                    } catch (e: Exception) {
                        // Since setRejected(true) runs just before, the isRejected() branch is the
                        // expected one and shows the 13+ age gate with gate 2. The other branches
                        // apply only if AppData reports otherwise.
                        this.consent.setAgeGate(0)
                        this.consent.setRejected(true)
                        when
                        {
                            this.consent.isRejected() -> this.showAgeGate(2)
                            this.consent.consentStatus() == "UNKNOWN" || this.consent.consentStatus() == "NON_PERSONALIZED" -> this.showConsentDialog()
                            else -> this.requestPermissions(AgeGateListener(0,this))
                        }
                    }
                }
                else this.requestPermissions(AgeGateListener(1,this))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Does nothing while a loading dialog is already open. After about 1000 ms showInterstitial()
     * runs, and 700 ms later the dialog closes and media reloads, about 1.7 s in total.
     */
    fun showLoadingDialog() {
        // The image and builder are created on every call, even when the guard below skips showing
        // them.
        val image = ImageView(this.mainActivity)
        image.setImageResource(R.drawable.load)
        val dialogBuilder = AlertDialog.Builder(this.mainActivity)
        dialogBuilder.setView(image)
        if (this.loadingDialog == null)
        {
            this.loadingDialog = dialogBuilder.show()
            this.loadingDialog?.also {
                it.setCancelable(false)
                // A transparent window background leaves only the loading image visible.
                it.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                val params: ViewGroup.LayoutParams = image.layoutParams
                val metrics = DisplayMetrics()
                this.mainActivity.windowManager.defaultDisplay.getMetrics(metrics)
                // 200 dp is converted to pixels by screen density, e.g. 200 × 2.0 = 400 px, or 200
                // × 1.5 = 300 px. toInt truncates any fraction.
                params.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, metrics).toInt()
                this.coroutineJob?.cancel()
                // Runs on the main thread because it touches the dialog and the activity.
                // GlobalScope is not tied to the activity lifecycle.
                this.coroutineJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(1000)
                    adsManager.showInterstitial()
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(700)
                        loadingDialog!!.dismiss()
                        loadingDialog = null
                        // loadingDialog is cleared before reloadMedia, so a later call can open a
                        // fresh dialog.
                        mainActivity.reloadMedia()
                    }
                }
            }
        }
    }

    /**
     * Passes the error drawable and the text. The cast to j.g.a.a.a.b.a throws ClassCastException
     * if the result is of another type.
     */
    fun showErrorMessage(text: String) = (j.g.a.a.a.a.a(this.activity, text, ContextCompat.getDrawable(this.activity,R.drawable.adt_ic_error), j.f.a.a.b.q(j.g.a.a.a.a.f, j.g.a.a.a.a.f), j.g.a.a.a.a.f,1) as j.g.a.a.a.b.a).a.show()

    /**
     * Same call shape as showErrorMessage, with the success drawable and g passed where that
     * passes f.
     */
    fun showSuccessMessage(text: String) = (j.g.a.a.a.a.a(this.activity, text, ContextCompat.getDrawable(this.activity,R.drawable.adt_ic_success), j.f.a.a.b.q(j.g.a.a.a.a.g, j.g.a.a.a.a.g), j.g.a.a.a.a.g,1) as j.g.a.a.a.b.a).a.show()

    /**
     * The gate is stored through setAgeGate. Values 0 and 2 ask about age 13, and any other
     * value asks about 16.
     */
    fun showAgeGate(gate:Int)
    {
        // Stored before the dialog appears, so the saved gate matches the question on screen
        // before any button is pressed.
        this.consent.setAgeGate(gate)
        val age = if (gate == 0 || gate == 2) 13 else 16
        val dialog = Dialog(this.activity, R.style.PopTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.consentlayout)
        val title = dialog.findViewById<View>(R.id.title) as TextView
        val text = dialog.findViewById<View>(R.id.message) as TextView
        val image = dialog.findViewById<View>(R.id.icon) as ImageView
        val dialogNegativeButton = dialog.findViewById<View>(R.id.negativeBtn) as Button
        val dialogPositiveButton = dialog.findViewById<View>(R.id.positiveBtn) as Button
        image.setImageResource(R.drawable.baseline_info_black_48)
        title.text = "Are you $age+ ?"
        text.text = "Are you at least $age+ years old?"
        dialogNegativeButton.text = "No, I'm under $age"
        dialogPositiveButton.text = "Yes, I'm over $age"
        dialogPositiveButton.setOnClickListener {
            // A yes answer writes false under prefsKey. apply() saves asynchronously, and prefs
            // must be non-null or !! throws.
            this.consent.prefs!!.edit().also {
                it.putBoolean(this.consent.prefsKey,false)
                it.apply()
            }
            this.consent.setConsentStatus("PERSONALIZED")
            // Gate 0 goes straight to permissions and ads. Any other gate, such as 1 or 2, opens
            // the consent notice next, so the 13+ gate shown by init still asks for ad consent
            // after the age check.
            when(gate)
            {
                0 -> this.requestPermissions {this.adsManager.startAds()}
                else -> this.showConsentDialog()
            }
            dialog.dismiss()
        }
        dialogNegativeButton.setOnClickListener {
            this.consent.prefs!!.edit().also {
                // A no answer writes true under prefsKey, the opposite of the yes branch.
                it.putBoolean(this.consent.prefsKey,true)
                it.apply()
            }
            // Answering "no" ends the flow whatever the gate is, with no consent dialog shown.
            this.consent.setConsentStatus("NON_PERSONALIZED")
            this.requestPermissions {this.adsManager.startAds()}
            dialog.dismiss()
        }
        dialog.show()
    }

    // Runtime permissions are only requested from API 23 on
    fun requestPermissions(callback: ((Boolean)->Unit))= if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Dexter.withActivity(this.activity)
        .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.VIBRATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH)
        .withListener(PermissionsListener(callback))
        .withErrorListener(NoOpErrorListener)
        .check() else callback.invoke(true)

    /**
     * A yes answer stores PERSONALIZED and asks for permissions before startAds. A no answer opens
     * a second dialog and changes no status here.
     */
    fun showConsentDialog() {
        val consentDialog = Dialog(this.activity, R.style.PopTheme)
        consentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        consentDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        consentDialog.setCancelable(false)
        consentDialog.setContentView(R.layout.consentlayout)
        val title = consentDialog.findViewById<View>(R.id.title) as TextView
        val text = consentDialog.findViewById<View>(R.id.message) as TextView
        val image = consentDialog.findViewById<View>(R.id.icon) as ImageView
        val dialogNegativeButton = consentDialog.findViewById<View>(R.id.negativeBtn) as Button
        val dialogPositiveButton = consentDialog.findViewById<View>(R.id.positiveBtn) as Button
        image.setImageResource(R.drawable.baseline_info_black_48)
        text.movementMethod = LinkMovementMethod.getInstance()
        title.visibility = View.GONE
        // Html.fromHtml treats the newlines as plain whitespace, so line breaks come only from the
        // h1 and h2 tags. The appended consent_link string is parsed as part of the HTML and made
        // tappable by the movement method set above.
        text.text = Html.fromHtml(
            "<h1>CONSENT NOTICE</h1>\n<h2>Could we keep fetching your data to customize ads for you?</h2>\n" +
                    "We are concerned about your data security and privacy. This app is free because of showing ads.\n" +
                    "Do you give us your consent to tailor ads for you?\n" +
                    "You will be able to switch your selection anytime in the app set. Our associates will gather data using a unique identifier on your device to implement personalized ads. Check how we and our partners collect your data " +
                    this.activity.getString(R.string.consent_link)
        )
        dialogPositiveButton.text = "Yes, continue relevant ads"
        dialogNegativeButton.text = "No, continue less relevant ads"
        dialogPositiveButton.setOnClickListener {
            this.consent.setConsentStatus("PERSONALIZED")
            consentDialog.dismiss()
            // The callback ignores its Boolean argument, so startAds runs whenever the permission
            // step calls back.
            this.requestPermissions {this.adsManager.startAds()}
        }
        dialogNegativeButton.setOnClickListener {
            // The notice closes before the follow-up dialog is built. backDialog reuses
            // consentlayout and looks up its own views.
            consentDialog.dismiss()
            val backDialog = Dialog(this.activity, R.style.PopTheme)
            backDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            backDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            backDialog.setCancelable(false)
            backDialog.setContentView(R.layout.consentlayout)
            val title2 = backDialog.findViewById<View>(R.id.title) as TextView
            val text2 = backDialog.findViewById<View>(R.id.message) as TextView
            val image2 = backDialog.findViewById<View>(R.id.icon) as ImageView
            val dialogNegativeButton2 = backDialog.findViewById<View>(R.id.negativeBtn) as Button
            val dialogPositiveButton2 = backDialog.findViewById<View>(R.id.positiveBtn) as Button
            image2.setImageResource(R.drawable.baseline_info_black_48)
            text2.movementMethod = LinkMovementMethod.getInstance()
            title2.visibility = View.GONE
            text2.isClickable = true
            text2.linksClickable = true
            text2.text =
                Html.fromHtml("We\u2019ll work with IronSource, using a unique identifier on your device to respect your data usage choice. You can modify your decision at any time.")
            dialogPositiveButton2.text = "Agree"
            dialogNegativeButton2.text = "Back"
            // Both listeners get this manager and backDialog. consentDialog has already been
            // dismissed by this point.
            dialogPositiveButton2.setOnClickListener(ConsentAcceptListener(this,backDialog))
            dialogNegativeButton2.setOnClickListener(ConsentBackListener(this,backDialog))

            backDialog.show()
        }
        consentDialog.show()
    }
}
