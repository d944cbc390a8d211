/*
 * The granted answer is never read, so a denied request still shows the gate number fixed at
 * construction.
 */
package app.consent

/**
 * Shows the age gate with its number once the permission request has answered.
 */
class AgeGateListener(private val gate: Int, private val consentManager: ConsentManager) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) = this.consentManager.showAgeGate(this.gate)
}
