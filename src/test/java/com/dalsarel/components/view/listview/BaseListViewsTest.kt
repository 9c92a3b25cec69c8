/*
 * Exercises the list views under Robolectric: a FixedListView given a ready list, a PagingListView
 * fed by a Pager over ListPagingSource, and ListPagingSource on its own. Each view uses the shared
 * diff callback and binder and becomes the activity's content. show then lays it out, and rows
 * reads back the title of each attached child. Only rows that fit the given height are seen, which
 * is what lets the paging test control when the next page is asked for.
 */
package com.dalsarel.components.view.listview

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.recyclerview.widget.DiffUtil
import app.ui.items.Binder2
import app.ui.items.TitleOnlyViewHolder
import com.dalsarel.anplayer.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseListViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Items are plain strings, so both item identity and contents are plain equality.
     */
    private val diff = object : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }
    /**
     * Writes each item into the holder's title view, which is the text rows later reads back.
     */
    private val binder = Binder2<String, TitleOnlyViewHolder<String>> { holder, item -> holder.titleView.text = item }

    /**
     * Runs the idle, measure and layout steps 20 times at a fixed width of 480 and the given
     * height. The short sleep gives work on other threads a chance to post results before the next
     * idle, so submitted or paged data reaches the screen.
     */
    private fun show(view: ViewGroup, height: Int) {
        activity.setContentView(view)
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 480, height)
            Thread.sleep(5)
        }
    }

    /**
     * Reads only the attached children, in child order, so it lists the rows on screen, not the
     * whole adapter.
     */
    private fun rows(view: BaseListView<*>) = (0 until view.recyclerView.childCount).map {
        view.recyclerView.getChildAt(it).findViewById<TextView>(R.id.item_list_tv_title).text.toString()
    }

    @Test
    fun fixedListViewShowsTheRowsItIsGiven() {
        val view = FixedListView<String>(activity, null)
        view.setup(ListViewLayout.createItem15<TitleOnlyViewHolder<String>>(), view.createLayoutManager(), diff, binder)
        view.submitList(listOf("one", "two", "three"))
        show(view, 800)
        assertEquals(listOf("one", "two", "three"), rows(view))
    }

    @Test
    fun pagingListViewAsksForTheNextPageAtTheEnd() {
        // Counts how many times the loader is called. The fourth and later calls return an empty
        // page.
        var calls = 0
        val view = PagingListView<String>(activity, null)
        view.setup(view.createLayoutManager(), { 0 }, { ListViewLayout.createItem15<TitleOnlyViewHolder<String>>() }, diff, binder)
        val pager = Pager(PagingConfig(pageSize = 20, prefetchDistance = 1, enablePlaceholders = false, initialLoadSize = 20)) {
            // Each call returns 20 items tagged with its call number. For example, the second call
            // gives p2-0 to p2-19.
            PagingListView.ListPagingSource { calls++; if (calls > 3) emptyList() else List(20) { "p$calls-$it" } }
        }
        val scope = MainScope()
        // Hands each new PagingData to the view's adapter on the main thread. The scope is
        // cancelled at the end so the collector does not outlive the test.
        scope.launch { pager.flow.collectLatest { view.pagingAdapter!!.submitData(it) } }
        // At a height of 100 only the first rows fit, so only the initial page of 20 is loaded.
        show(view, 100)
        assertEquals(1, calls)
        assertEquals("p1-0", rows(view).first())
        // Index 19 is the last item of the first page, within prefetchDistance 1 of the end. This
        // triggers exactly one append, so itemCount goes from 20 to 40.
        view.recyclerView.scrollToPosition(19)
        show(view, 100)
        assertEquals(2, calls)
        assertEquals(40, view.pagingAdapter!!.itemCount)
        scope.cancel()
    }

    @Test
    fun pagingSourceEndsOnAnEmptyPageAndReportsLoaderErrors() = runBlocking {
        // An append request with key 2, load size 20, and no placeholders.
        val params = PagingSource.LoadParams.Append(2, 20, false)
        val end = PagingListView.ListPagingSource { emptyList<String>() }.load(params)
        // An empty page returns a null nextKey, which ends paging.
        assertNull((end as PagingSource.LoadResult.Page).nextKey)
        // An exception thrown by the loader comes back as LoadResult.Error instead of being thrown
        // out of load.
        val failed = PagingListView.ListPagingSource<String> { error("offline") }.load(params)
        assertTrue(failed is PagingSource.LoadResult.Error)
    }
}
