/*
 * Holds state for the preference screen: a text flow for QR content and a fixed list of labelled
 * QR action choices built from string resources.
 */
package com.dalsarel.anplayer.fragment.preference

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import kotlinx.coroutines.flow.MutableStateFlow

class PreferenceViewModel(application: Application) : AndroidViewModel(application) {
    data class QrAction(val text: String, val action: AnPreferenceManager.QrAction)

    /**
     * Starts empty, and collectors always see the latest value written.
     */
    val qrText: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Built on first access so the strings resolve once. The order is ask, play, download, and
     * each label is paired with its preference value.
     */
    val qrActionCompleteOptions by lazy {
        listOf(
            QrAction(
                application.getString(R.string.an_option_qr_scan_action_ask),
                AnPreferenceManager.QrAction.Disabled,
            ),
            QrAction(
                application.getString(R.string.an_option_qr_scan_action_play),
                AnPreferenceManager.QrAction.Scan,
            ),
            QrAction(
                application.getString(R.string.an_qr_option_download),
                AnPreferenceManager.QrAction.Generate,
            ),
        )
    }
}
