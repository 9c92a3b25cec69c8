/*
 * Shows terms-of-service HTML in a WebView and hides the accept controls once the stored
 * acceptance flag is true. onCreate starts a lifecycle-scoped coroutine that collects
 * AnPreferenceManager.tos, updating the visibility of btAcceptTos and cbRead on every emission. It
 * then configures the WebView, loads the terms, and attaches listeners to the checkbox and accept
 * button.
 */
package com.dalsarel.anplayer.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.dalsarel.anplayer.MainActivity
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.ui.bindings.TermsBinding
import listeners.TosAcceptClickListener
import listeners.TosCheckChangeListener
import listeners.ViewBindingActivity

class TermsConditionsActivity : ViewBindingActivity<TermsBinding>() {
    /**
     * Read on each emission rather than once, so a change made after onCreate applies to the next
     * accepted value.
     */
    @JvmField
    var launchMainOnAccept = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            AnPreferenceManager
                .tos
                .collect { termsAccepted ->
                    val doesNotShowMainActivity = !termsAccepted

                    (binding as TermsBinding?)?.apply {
                        btAcceptTos.isVisible = doesNotShowMainActivity
                        cbRead.isVisible = doesNotShowMainActivity
                    }

                    // Both must hold; with the flag false, an accepted value only hides the
                    // controls and this screen stays open.
                    if (termsAccepted && launchMainOnAccept) {
                        startActivity(Intent(this@TermsConditionsActivity, MainActivity::class.java))
                        finish()
                    }
                }
        }

        (binding as TermsBinding?)?.apply {
            // Masking keeps only the night bits of uiMode, so a value such as
            // UI_MODE_NIGHT_UNDEFINED does not force dark rendering.
            val nightModeFlags: Int = (webView.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK)

            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                // The compat force-dark setting may only be used when the installed WebView
                // supports it.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat
                        .setForceDark(
                            webView.settings,
                            WebSettingsCompat.FORCE_DARK_ON
                        )
                }
            }

            // The HTML comes from a string resource, so localized resource variants are picked up
            // automatically.
            webView.loadDataWithBaseURL(
                "",
                getString(R.string.an_tos),
                "text/html",
                "UTF-8",
                ""
            )

            cbRead.setOnCheckedChangeListener(
                TosCheckChangeListener(this)
            )

            btAcceptTos.setOnClickListener(
                TosAcceptClickListener(
                    this@TermsConditionsActivity,
                    0
                )
            )
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): TermsBinding =
        TermsBinding.inflate(inflater)

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
