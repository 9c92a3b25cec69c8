/*
 * Shows a tabbed pager of option lists, one tab per TabPage. showPages builds a fragment and a
 * title for each page in order, gives them to PageAdapter and links the tab strip to the pager.
 * Each fragment loads its options lazily: its first options-menu build runs onMenuReady, which
 * calls the page's optionsLoader and fills the fragment's selectionGroupView with one view per
 * option.
 */
package com.dalsarel.components.view.selection

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dalsarel.anplayer.R
import app.ui.bindings.MultiTabBinding
import options.StreamOption
import app.selection.OptionListView
import app.selection.OptionsScrollView
import app.selection.SelectOptionView

class MultiTabSelectionView @JvmOverloads constructor(
	context: Context,
	attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

	/**
	 * Inflated without attaching so that init adds the root exactly once.
	 */
	private val binding: MultiTabBinding = MultiTabBinding.bind(
		LayoutInflater.from(context).inflate(R.layout.view_multi_tab_select, this, false)
	)

	var pages: List<TabPage> = emptyList()
		private set

	init {
		addView(binding.root)
	}

	fun showPages(manager: FragmentManager, pages: List<TabPage>): Unit = binding.run {
		this@MultiTabSelectionView.pages = pages
		vpPager.apply { visibility = VISIBLE }.also { pager ->
			val fragments = mutableListOf<Fragment>()
			val pageTitles = mutableListOf<String>()
			pages.forEach { page ->
				pageTitles += page.text
				(if (page.multiple) GridSelectionFragment() else ListSelectionFragment()).also {
					fragments += it
					// Options are loaded lazily, the first time the fragment builds its menu
					it.onMenuReady = {
						page.optionsLoader { options ->
							page.options = options
							// Both the page and the fragment keep the delivered list, so
							// page.options reflects what is on screen.
							it.loaded = true
							it.selectionGroupView.run {
								this.options = options
								// Old option views are cleared first so a repeated delivery does
								// not duplicate them; option i goes in at position i.
								container.removeAllViews()
								options.forEachIndexed { index, option ->
									container.addView(createOptionView(option), index)
								}
							}
						}
					}
				}
			}
			// Keeps every page's fragment alive; for example, with 3 pages none is torn down when
			// swiping, so loaded options stay in place.
			pager.offscreenPageLimit = pages.size
			pager.adapter = PageAdapter(manager, fragments, pageTitles)
			tlTab.setupWithViewPager(pager)
		}
	}

	/** Shows the previous page; false when the first page is showing. */
	fun goBack(): Boolean = binding.vpPager.run {
		(currentItem > 0).also { if (it) currentItem -= 1 }
	}

	/**
	 * optionsLoader receives a callback and must call it with the options for this page.
	 */
	open class TabPage(
		val index: Int,
		val text: String,
		val multiple: Boolean,
		val optionsLoader: ((List<StreamOption>) -> Unit) -> Unit
	) {
		var options: List<StreamOption> = emptyList()
	}

	class PageAdapter(
		manager: FragmentManager,
		private val fragments: List<Fragment>,
		private val titles: List<String>
	) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

		override fun getCount(): Int = fragments.size

		/**
		 * Returns the prebuilt fragment for that position rather than creating a new one.
		 */
		override fun getItem(position: Int): Fragment = fragments[position]

		override fun getPageTitle(position: Int): CharSequence = titles[position]
	}

	open class BaseSelectionFragment : Fragment() {
		/**
		 * Guards onMenuReady so that it fires at most once per fragment instance.
		 */
		var loaded = false
		var onMenuReady: (() -> Unit)? = null
		lateinit var selectionGroupView: OptionsScrollView

		override fun onCreate(savedInstanceState: Bundle?) {
			super.onCreate(savedInstanceState)
			// Without this, onCreateOptionsMenu is never called, so the options would never load.
			setHasOptionsMenu(true)
		}

		override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
			if (!loaded) {
				loaded = true
				onMenuReady?.invoke()
			}
		}
	}

	class ListSelectionFragment : BaseSelectionFragment() {
		override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
			return SelectOptionView(requireContext()).apply {
				layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				// The loader callback writes into this view.
				selectionGroupView = this
			}
		}
	}

	class GridSelectionFragment : BaseSelectionFragment() {
		override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
			return OptionListView(requireContext()).apply {
				layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				selectionGroupView = this
			}
		}
	}
}
