/*
 * Decides what to show a user who has finished the welcome screen. It checks whether consent is
 * required, then either shows the consent form or moves on to the subscription nag. The isLocked
 * flag stops a new run while a consent check or form from an earlier run is pending. Every
 * CMPRequiredCallback branch clears it, and when the form is shown its result callback clears it.
 * A run that shows the consent form does not show the subscription nag.
 */
package com.jalbenor.dictionary.domain.usecases

import android.app.Activity
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagActivity
import com.jalbenor.dictionary.util.AppPreferences2
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

class NagsPresentationUseCase constructor(
    private val activity: Activity,
    private val cmpRequestConsentUseCase: CMPRequestConsentUseCase,
    private val subscribeNagUseCase: SubscribeNagUseCase,
    private val preferenceManager: AppPreferences2
) {

    /**
     * Set before checkRequirement and cleared only when a callback arrives, so if no callback ever
     * arrives, every later run returns early.
     */
    private var isLocked = AtomicBoolean(false)

    private fun showCMPModal() {
        Timber.tag("CMP").d("showCMPModal()")
        cmpRequestConsentUseCase.run(
            activity,
            object : CMPRequestConsentUseCase.Callback {
                override fun onResult(status: CMPRequestConsentUseCase.ConsentStatus) {
                    Timber.tag("CMP").d("showCMPModal() cmpRequestConsentUseCase onResult. Unlocking")
                    isLocked.set(false)
                }

            })

    }

    private fun showSubscriptionNagIfNeeded() {
        subscribeNagUseCase.run(object : SubscribeNagUseCase.SubscribeNagUseCaseDecision {
            // SubscribeNagUseCase decides whether to call this; this method only launches the nag
            // activity with the data and referrer it receives.
            override fun showSubscriptionNag(data: SubscribeNagCopyData, referrer: String) {
                SubscriptionNagActivity.show(activity, data, referrer)
            }
        })
    }

    fun run() {
        // Checked before the lock is taken, so skipping here leaves isLocked unchanged.
        if (!preferenceManager.isWelcomeScreenFinished) {
            Timber.tag("CMP").d("NagsPresentationUseCase Skipped welcome screen should be shown")
            return
        }

        // Returns while an earlier run's consent check or form is still pending.
        if (isLocked.get()) {
            Timber.tag("CMP").d("NagsPresentationUseCase Locked")
            return
        }

        isLocked.set(true)

        cmpRequestConsentUseCase.checkRequirement(
            activity,
            object : CMPRequestConsentUseCase.CMPRequiredCallback {
                override fun isRequired() {
                    Timber.tag("CMP").d("NagsPresentationUseCase Callback isRequired")
                    // The lock stays set here and is cleared only when the form flow reports its
                    // result.
                    showCMPModal()
                }

                override fun isNotRequired() {
                    Timber.tag("CMP").d("NagsPresentationUseCase Callback isNotRequired")
                    isLocked.set(false)
                    showSubscriptionNagIfNeeded()
                }

                // Failed consent updates also arrive here, so the subscription nag still gets a
                // chance when consent info is unavailable.
                override fun unknown() {
                    Timber.tag("CMP").d("NagsPresentationUseCase Callback unknown")
                    isLocked.set(false)
                    showSubscriptionNagIfNeeded()
                }
            }
        )
    }

}
