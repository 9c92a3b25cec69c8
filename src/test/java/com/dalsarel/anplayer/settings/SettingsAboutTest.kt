/*
 * Hosts AboutAppFragment in a plain themed AppCompatActivity and checks what the About screen
 * shows. It checks the version text and that the changelog is rendered from Markdown: the bold
 * markers are gone and at least one StrongEmphasisSpan is present. It then checks that the terms
 * button starts TermsConditionsActivity. Firebase is initialised and the theme applied before the
 * fragment is added.
 */
package com.dalsarel.anplayer.settings

import android.os.Looper
import android.text.Spanned
import androidx.appcompat.app.AppCompatActivity
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.TestHost
import com.dalsarel.anplayer.activity.TermsConditionsActivity
import com.dalsarel.anplayer.fragment.preference.about.AboutAppFragment
import io.noties.markwon.core.spans.StrongEmphasisSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsAboutTest {
    @Test
    fun aboutShowsTheVersionAndTheChangelogRenderedFromMarkdown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // What a device does at the app's start: run the manifest's Firebase init provider.
        TestHost.firebase()
        // The theme is applied before the fragment is added, so the fragment's views inflate
        // against the app's style attributes.
        activity.setTheme(R.style.Theme_AnPlayer)
        val fragment = AboutAppFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // commitNow attaches the fragment at once, but work it posts to the main looper runs only
        // when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        val binding = fragment.requireBinding()
        assertEquals("1.0", binding.tvVersion.text.toString())
        val changelog = binding.tvChangelogs.text
        assertTrue(changelog.contains("Workspaces: downloads go to the active folder"))
        // No literal "**" left, plus a strong-emphasis span below, shows the bold text became
        // styling rather than raw Markdown.
        assertFalse(changelog.contains("**"))
        assertTrue((changelog as Spanned).getSpans(0, changelog.length, StrongEmphasisSpan::class.java).isNotEmpty())

        // The terms button opens the terms screen.
        binding.btTerms.performClick()
        // Robolectric records started intents instead of launching them; nextStartedActivity pops
        // the oldest one.
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(TermsConditionsActivity::class.java.name, started.component?.className)
    }
}
