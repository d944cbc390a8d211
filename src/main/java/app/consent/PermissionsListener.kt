/*
 * Turns a Dexter multiple-permission check into a single Boolean callback and continues past
 * rationale prompts without showing anything.
 */
package app.consent

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class PermissionsListener(
    private val onResult: (Boolean) -> Unit
) : MultiplePermissionsListener {
    /**
     * Reports true whether or not any permission was granted, because the report is never read.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport?) = this.onResult(true)
    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>,
        token: PermissionToken?
    ) = token!!.continuePermissionRequest()
}
