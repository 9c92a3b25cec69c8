/*
 * ViewModel state for the main screen, held as flows that the activity collects. The init block
 * binds the media player, mirrors its current media into isPlayingVideo, then starts separate
 * coroutines that look for outdated plug-ins, a newer app build, active alerts and disabled
 * notifications. Each remote lookup catches its own failure, logs it through AnLogger and leaves
 * the flow at its empty or null default, so one failed lookup does not stop the others. onCleared
 * undoes the bind.
 */
package com.dalsarel.anplayer

import android.app.Application
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.plugin.manager.model.PluginConfig
import com.dalsarel.anplayer.plugin.manager.model.PluginUpdateConfig
import com.dalsarel.local_account_manager.LocalAccountManager
import com.dalsarel.media_manager.AnMediaPlayerManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import remote.toObjectFirst
import remote.toObjectsWithKey
import update.Alert
import update.Version

internal class MainActivityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Worked on first access only: when "first_open" is unset, it writes "1" and yields true; a
     * later ViewModel reads "1" and yields false, while this instance keeps its cached answer.
     */
    val isFirstOpen by lazy {
        AnPreferenceManager.readString("first_open").also {
            if (it == null) {
                AnPreferenceManager.writeString("first_open", "1")
            }
        } == null
    }

    /**
     * Stays null unless the installed build is older than the published one.
     */
    val updateUri = MutableStateFlow<Uri?>(null)
    val notificationPermissionAlert = MutableStateFlow(false)
    val outdatedPlugins = MutableStateFlow<Map<PluginConfig, PluginUpdateConfig>>(mapOf())
    val alerts = MutableStateFlow<List<String>>(listOf())
    val isPlayingVideo = MutableStateFlow(false)
    val errors: SharedFlow<Throwable> = AnLogger.errorFlow
    val isPremium = MutableStateFlow(false)

    init {
        // The stored plug-in accounts are loaded first, before the screens and plug-ins read them.
        viewModelScope.launch { LocalAccountManager.init(getApplication()) }
        // Crashlytics collects only while "report crashes" is ticked; unset shows unticked.
        viewModelScope.launch { AnPreferenceManager.reportCrashes.collectLatest { FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(it == true) } }
        // The launches below start only after bind() returns.
        viewModelScope.launch {
            AnMediaPlayerManager.bind()
            // A child launch, so this collection, which keeps running while the flow emits, does
            // not hold up the lookups that follow.
            launch {
                AnMediaPlayerManager.currentMedia.collectLatest {
                    isPlayingVideo.emit(it != null)
                }
            }

            // On failure the map is empty rather than absent.
            viewModelScope.launch {
                outdatedPlugins.emit(
                    runCatching { PluginManager.findPluginsOutdated() }
                        .onFailure(AnLogger::logError)
                        .getOrNull()
                        .orEmpty()
                )
            }

            viewModelScope.launch {
                val context = getApplication<Application>()
                runCatching {
                    // No published version means there is nothing to compare against
                    val currentVersion = Firebase.firestore.collection("current_version").get()
                        .toObjectFirst<Version>() ?: return@launch
                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    // API 28 and later give a long code, earlier ones the int versionCode; toInt()
                    // keeps only the low 32 bits.
                    val currentVersionCode = (
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode
                        else packageInfo.versionCode.toLong()
                        ).toInt()
                    // For example, installed 120 against buildNumber 125 emits the URL; 125
                    // against 125 emits nothing.
                    if (currentVersionCode < currentVersion.buildNumber) {
                        updateUri.emit(Uri.parse(currentVersion.url))
                    }
                }.onFailure(AnLogger::logError)
            }

            viewModelScope.launch {
                alerts.emit(
                    runCatching {
                        Firebase.firestore.collection("alerts").get()
                            .toObjectsWithKey<Alert>()
                            .mapNotNull {
                                // Only alerts with positive importance are shown: key "maint",
                                // importance 2 and message "Down" give "#maint\n- Down", and
                                // importance 0 is dropped.
                                when {
                                    it.importance > 0 -> "#${it.key}\n- ${it.message}"
                                    else -> null
                                }
                            }
                    }
                        .onFailure(AnLogger::logError)
                        .getOrNull()
                        .orEmpty()
                )
            }

            viewModelScope.launch {
                val context = getApplication<Application>()
                // True means notifications are off for the app, which raises the permission alert.
                notificationPermissionAlert.emit(NotificationManagerCompat.from(context).areNotificationsEnabled().not())
            }
        }
    }

    /**
     * The UI sets the flag directly; the next currentMedia value emitted by the collector in init
     * overwrites it.
     */
    fun isPlayingVideo(playing: Boolean) {
        viewModelScope.launch {
            isPlayingVideo.emit(playing)
        }
    }

    fun refreshSearchCurrentSubscription() {
        AnCoreManager.refresh()
    }

    /**
     * Matches the bind() call in init.
     */
    override fun onCleared() {
        AnMediaPlayerManager.unBind()
    }
}
