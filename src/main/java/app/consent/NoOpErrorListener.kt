/*
 * Permission request error listener whose handler ignores every error it receives.
 */
package app.consent

import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequestErrorListener

object NoOpErrorListener : PermissionRequestErrorListener{
    override fun onError(error: DexterError?) {}
}
