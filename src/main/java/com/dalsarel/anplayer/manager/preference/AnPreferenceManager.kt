/*
 * Keeps app settings in a named SharedPreferences store and mirrors each one in a MutableStateFlow
 * that is filled from storage once, when the object is first used. Each setter writes the value as
 * a string through writeString and then sets its flow, holding the object's lock so another setter
 * cannot interleave between the write and the emit. readString and writeString get the preferences
 * for the current application, so an application must be available before any setting is read or
 * written.
 */
package com.dalsarel.anplayer.manager.preference

import androidx.core.content.edit
import com.dalsarel.anplayer.manager.preference.model.WorkspacePrefItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.playlist.sheet.PreferenceSource
import appcontext.AppContextHolder.currentApplication

object AnPreferenceManager : PreferenceSource {
    const val prefsName = "app_preferences"

    /**
     * Returns null when the key is absent; requireNotNull throws IllegalArgumentException if there
     * is no current application.
     */
    internal fun readString(key: String) = getPreferences(requireNotNull(currentApplication()))
        .getString(key, null)

    @Synchronized
    internal fun writeString(key: String, value: String?) {
        // A null value only removes the key, so a later readString returns null for it.
        if (value != null) {
            getPreferences(requireNotNull(currentApplication())).edit {
                remove(key)
                putString(key, value)
            }
        } else {
            getPreferences(requireNotNull(currentApplication())).edit {
                remove(key)
            }
        }
    }

    // Accepts "1" or a case-insensitive "true"; null stays null.
    private fun parseFlag(s: String?) = if (s == null) null else if (s == "1" || s.toBoolean()) true else false

    /**
     * A missing key gives an empty list rather than null.
     */
    val workspaces: MutableStateFlow<List<WorkspacePrefItem>> =
        readString("workspaces")?.let { Json.decodeFromString<List<WorkspacePrefItem>>(it) }
            .let { MutableStateFlow(it ?: emptyList()) }

    /**
     * Persists before emitting, so a collector woken by the new value reads the same value from
     * storage; the value is set in the same call, so the flow keeps the last stored value.
     */
    @Synchronized
    fun setWorkspaces(workspaces: List<WorkspacePrefItem>) {
        writeString("workspaces", Json.encodeToString(workspaces))
        AnPreferenceManager.workspaces.value = workspaces
    }

    /**
     * parseFlag keeps an absent key as null, so the flow can tell never-set from false; a stored
     * "true" reads back as true.
     */
    val reportCrashes: MutableStateFlow<Boolean?> = MutableStateFlow(parseFlag(readString("report_crashes")))

    @Synchronized
    fun setReportCrashes(enable: Boolean) {
        writeString("report_crashes", enable.toString())
        reportCrashes.value = enable
    }

    /**
     * Round-trips through Int.toString, e.g. 3 is stored as "3" and read back as 3.
     */
    val videoResize: MutableStateFlow<Int?> = MutableStateFlow(readString("video_resize")?.toInt())

    @Synchronized
    fun setVideoResize(flag: Int) {
        writeString("video_resize", flag.toString())
        videoResize.value = flag
    }

    /**
     * Unlike reportCrashes, an absent value becomes false.
     */
    val tos: MutableStateFlow<Boolean> = MutableStateFlow(parseFlag(readString("tos")) ?: false)

    @Synchronized
    fun setTos(accepted: Boolean) {
        writeString("tos", accepted.toString())
        tos.value = accepted
    }

    val pluginsVersion: MutableStateFlow<String?> = MutableStateFlow(readString("plugins_init"))

    @Synchronized
    fun setPluginsVersion(version: String?) {
        // Passing null removes the key, and the flow is also set to null.
        writeString("plugins_init", version)
        pluginsVersion.value = version
    }

    val extractorCode: MutableStateFlow<String?> = MutableStateFlow(readString("service"))

    @Synchronized
    fun setExtractorCode(extractorCode: String?) {
        writeString("service", extractorCode)
        AnPreferenceManager.extractorCode.value = extractorCode
    }

    /**
     * value is the stored number; toString returns it, so Generate is written as "2".
     */
    sealed class QrAction(val value: Int) {
        object Disabled : QrAction(0)
        object Scan : QrAction(1)
        object Generate : QrAction(2)

        override fun toString(): String {
            return value.toString()
        }
    }

    /**
     * runCatching catches the NumberFormatException from non-numeric text, and unknown numbers
     * such as 5 hit else, so both load as null.
     */
    val qrAction: MutableStateFlow<QrAction?> =
        MutableStateFlow(
            readString("qr_action")?.let {
                runCatching {
                    when (it.toInt()) {
                        0 -> QrAction.Disabled
                        1 -> QrAction.Scan
                        2 -> QrAction.Generate
                        else -> null
                    }
                }.getOrNull()
            }
        )

    @Synchronized
    fun setQrAction(action: QrAction) {
        writeString("qr_action", action.toString())
        qrAction.value = action
    }
}
