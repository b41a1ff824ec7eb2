/*
 * Drives a Google Play in-app update, flexible or immediate, chosen by the optional "updateType"
 * intent extra. Tapping update creates an AppUpdateManager, stores it on the AppManager singleton,
 * queries update info and starts the update flow. Whenever no update applies or a step fails, the
 * app is restarted through AppManager. In flexible mode an install listener and onResume both
 * offer a restart dialog once the download is finished. onResume, onDestroy and the dialog all use
 * the manager that checkForAppUpdate stored on the singleton.
 */
package com.evvara.armed.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.evvara.armed.R
import com.evvara.armed.databinding.ActivityVersionUpdateBinding
import com.evvara.armed.helpers.AppManager

class VersionUpdateActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVersionUpdateBinding
    /**
     * Stays "flexible" when the intent has no "updateType" extra; any other value is requested as
     * an IMMEDIATE update.
     */
    private var updateType: String? = "flexible"
    /**
     * Registered only in checkForAppUpdate, just before the update flow starts; it prompts the
     * user once a flexible download reaches DOWNLOADED.
     */
    val appUpdateListener = InstallStateUpdatedListener { installState ->
        when (installState.installStatus()) {
            InstallStatus.DOWNLOADING -> {
                installState.bytesDownloaded()
                installState.totalBytesToDownload()
            }
            InstallStatus.DOWNLOADED -> {
                // The downloaded update is not applied until completeUpdate is called from this
                // dialog's positive button.
                showDialogForCompleteUpdate()
            }

            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVersionUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val updateNow = findViewById<Button>(R.id.update_now)
        val cancelUpdate = findViewById<Button>(R.id.cancel)
        // The listener reads updateType when clicked, so the extra assigned below still takes
        // effect; any exception during setup falls back to a restart.
        updateNow.setOnClickListener {
            try {
                checkForAppUpdate(updateType)
            } catch(e: Exception) {
                restartApp()
            }
        }
        if (intent.hasExtra("updateType")) {
            updateType = intent.getStringExtra("updateType")
            // Cancel becomes visible only for flexible updates, since an immediate update cannot
            // be skipped.
            if (updateType == "flexible")
                cancelUpdate.visibility = View.VISIBLE
        }

        cancelUpdate.setOnClickListener {
            // Marks on the singleton that the user declined this flexible update, before the app
            // restarts.
            AppManager.getInstance().flexibleUpdateSkipped = true
            restartApp()
        }
    }

    private fun showDialogForCompleteUpdate() {
        // Install and info listeners may fire after the activity is closing, and showing a dialog
        // on a finished activity would fail.
        if (!isFinishing && !isDestroyed) {
            MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.app_update))
                .setMessage(getString(R.string.app_update_message))
                .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                .setPositiveButton(getString(R.string.restart)) { _, _ ->
                    AppManager.getInstance().appUpdateManager?.completeUpdate()
                }
                .show()
        }
    }

    fun restartApp() {
        AppManager.getInstance().restartApp(this)
    }

    private fun checkForAppUpdate(updateType: String?) {
        // Replaces any manager from an earlier tap, so later calls all use this newest instance.
        AppManager.getInstance().appUpdateManager =
            AppUpdateManagerFactory.create(this)

        val appUpdateInfoTask =
            AppManager.getInstance().appUpdateManager?.appUpdateInfo

        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            val appUpdateType =
                if (updateType == "flexible") AppUpdateType.FLEXIBLE
                else AppUpdateType.IMMEDIATE
            // Each update type gets its own request code, and onResume reuses 4500 when it resumes
            // an immediate flow.
            val requestCode =
                if (updateType == "flexible") 3500
                else 4500

            // Both checks must pass; for example, an available update that allows only IMMEDIATE
            // while updateType is "flexible" falls to the else branch and restarts.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(appUpdateType)
            ) {
                try {
                    // The listener is registered before the flow starts so that this download's
                    // DOWNLOADED event reaches the dialog.
                    AppManager.getInstance().appUpdateManager
                        ?.registerListener(appUpdateListener)
                    AppManager.getInstance().appUpdateManager
                        ?.startUpdateFlowForResult(
                            appUpdateInfo,
                            appUpdateType,
                            this,
                            requestCode
                        )

                } catch (e: Exception) {
                    restartApp()
                }
            } else {
                restartApp()
            }
        }?.addOnFailureListener{
            // A failure to fetch update info also ends in a restart.
            restartApp()
        }
    }

    override fun onResume() {
        super.onResume()
        // Before the first tap the manager is null, so this whole chain is skipped.
        AppManager.getInstance().appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            if (updateType == "flexible") {
                // A download that finished while the activity was in the background brings up the
                // prompt again.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showDialogForCompleteUpdate()
                }
                else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING ||
                    appUpdateInfo.installStatus() == InstallStatus.PENDING ||
                    appUpdateInfo.installStatus() == InstallStatus.CANCELED ||
                    appUpdateInfo.installStatus() == InstallStatus.FAILED ||
                    appUpdateInfo.installStatus() == InstallStatus.INSTALLING
                ) {
                    // Any of these in-flight or ended states restart the app; other statuses leave
                    // the screen as it is.
                    restartApp()
                }
            } else if (updateType == "immediate") {
                // Resume an immediate update that was already started
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    AppManager.getInstance().appUpdateManager
                        ?.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            4500
                        )
                }
            }
        }?.addOnFailureListener{
            restartApp()
        }
    }

    override fun onDestroy() {
        if (updateType == "flexible") {
            AppManager.getInstance().appUpdateManager!!.unregisterListener(appUpdateListener)
        }
        super.onDestroy()
    }
}
