/*
 * Inflates the audio effects layout and fills its pager with two fragment tabs, equalizer and bass
 * boost, whose views come from EqualizerView and BassView. The tab titles come from string
 * resources. The TabLayout is bound to the pager, so the tab order follows the fragments list.
 */
package com.dalsarel.audioeffects.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dalsarel.anplayer.R
import effects.AudioEffectManager
import ui.ContentViewFragment

class AudioEffectView(
    private val fragmentManager: FragmentManager,
    private val context: Context,
    private val container: ViewGroup?,
    private val audioEffectManager: AudioEffectManager,
) {
    /**
     * Returns the inflated root without attaching it to container, which only supplies layout
     * parameters.
     */
    fun createView(): View {
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_audio_effect,
            container,
            false
        )

        val tabLayout = view.findViewById<TabLayout>(
            R.id.view_audio_effects_tl_table
        )

        val viewPager = view.findViewById<ViewPager>(R.id.view_audio_effect_vp_pager)

        // Each tab builds its content only when the fragment creates its view, and passes its own
        // context through requireContext().
        val equalizer = ContentViewFragment().apply {
            onCreateContentView = { _, _ ->
                EqualizerView(requireContext(), container, audioEffectManager).createView()
            }
        }

        val bassBoost = ContentViewFragment().apply {
            onCreateContentView = { _, _ ->
                BassView(requireContext(), container, audioEffectManager).createView()
            }
        }

        // fragments and titles are matched by index, so both lists must keep the same length and
        // order.
        val fragments = arrayListOf(
            equalizer,
            bassBoost
        )

        val titles = arrayListOf(
            context.getString(R.string.equalizer),
            context.getString(R.string.bass_boost)
        )

        viewPager.adapter = EffectPagerAdapter(
            fragmentManager = fragmentManager,
            fragments = fragments,
            titles = titles
        )

        // The tab labels come from getPageTitle, so the titles list decides what the tabs show.
        tabLayout.setupWithViewPager(viewPager)

        return view
    }

    /**
     * Serves the prebuilt fragments. FragmentPagerAdapter only calls getItem for a position whose
     * fragment the fragment manager does not already hold.
     */
    inner class EffectPagerAdapter(
        fragmentManager: FragmentManager,
        private val fragments: List<Fragment>,
        private val titles: List<String>
    ) : FragmentPagerAdapter(
        fragmentManager,

        // Only the current tab fragment is resumed, the others stay started
        1
    ) {
        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int) = titles[position]

        override fun getItem(position: Int) = fragments[position]
    }
}
