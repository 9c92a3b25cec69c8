/*
 * Turns each AnCoreManager.Event2 into a permission request. Idle opens the system screen for
 * drawing over other apps when that is not yet allowed. Busy asks for media or storage read
 * access, and Done asks for the camera.
 */
package com.dalsarel.anplayer

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.dalsarel.anplayer.manager.AnCoreManager
import kotlinx.coroutines.flow.FlowCollector

class PermissionCollector(val activity : MainActivity) : FlowCollector<AnCoreManager.Event2> {
    override suspend fun emit(value: AnCoreManager.Event2) {
        when (value) {
            is AnCoreManager.Event2.Idle -> {
                // Settings.canDrawOverlays exists only from API 23, so older devices make no
                // overlay request.
                if (Build.VERSION.SDK_INT >= 23) {
                    val canDrawOverlays = Settings.canDrawOverlays(activity)
                    // 2001 is the request code of the overlay permission screen
                    if (!canDrawOverlays)
                        // The package: URI opens the settings page for this app, and the outcome
                        // comes back to the activity's onActivityResult.
                        activity.startActivityForResult(
                            Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                                    .parse("package:" + activity.packageName)
                            ), 2001
                        )
                }

            }
            is AnCoreManager.Event2.Busy -> {
                // Launching returns at once, and the grant results arrive later through
                // permissionLauncher's callback, not in this method.
                activity.permissionLauncher.launch(
                    // From API 33 the storage permissions are always denied: media reads ask for these.
                    if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO) else arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            }
            is AnCoreManager.Event2.Done -> {
                // Done uses the same launcher as Busy, so a single callback receives both kinds of
                // result.
                activity.permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.CAMERA
                    )
                )
            }
        }
    }

}
