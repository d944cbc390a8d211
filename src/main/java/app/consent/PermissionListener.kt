/*
 * Dexter listener for the storage permission: a grant copies the raw effect sound into Downloads,
 * a denial reports an error, and a rationale request just continues the request. Each outcome ends
 * in one alertManager message.
 */
package app.consent

import android.os.Environment

import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest

import fart.sound.button.farting.MainActivity
import fart.sound.button.farting.R

import java.io.File
import java.io.IOException

/**
 * Writes the sound to the public Downloads folder once the storage permission is granted.
 */
class PermissionListener(private val mainActivity: MainActivity) : com.karumi.dexter.listener.single.PermissionListener {
    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
        // Spaces become underscores and the name is lowercased, so an app name of "My App" gives
        // "my_app.ogg".
        val fileName = this.mainActivity.getString(R.string.app_name).replace(" ", "_").lowercase() + ".ogg"
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        try {
            // If the folder can't be made, opening the output stream throws FileNotFoundException,
            // an IOException, and the error message shows instead.
            file.parentFile!!.mkdirs()
            // use closes both streams even when the copy throws.
            this.mainActivity.resources.openRawResource(R.raw.effect).use { input -> file.outputStream().use { input.copyTo(it) } }
            this.mainActivity.alertManager.showSuccessMessage("Sound saved in ${file.path}")
        } catch (e: IOException) {
            this.mainActivity.alertManager.showErrorMessage("The sound could not be saved")
        }
    }

    override fun onPermissionDenied(response: PermissionDeniedResponse?) =
        this.mainActivity.alertManager.showErrorMessage("Without the storage permission the sound can't be saved")

    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) =
        token!!.continuePermissionRequest()
}
