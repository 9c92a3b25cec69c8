/*
 * Lays out a title TextView above a RecyclerView in a vertical column. The title starts hidden,
 * and hasHeader shows or hides it. Subclasses supply their items through getCurrentList(). Callers
 * choose a layout by setting layoutManager, using either the linear factory or the grid factory.
 */
package com.dalsarel.components.view.listview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A list with an optional header (its title view) above a RecyclerView. */
abstract class BaseListView<Item : Any>(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {

    val titleView = TextView(context)

    @JvmField
    val recyclerView = RecyclerView(context)

    var hasHeader: Boolean
        get() = titleView.isVisible
        set(value) {
            titleView.isVisible = value
        }

    var layoutManager: RecyclerView.LayoutManager?
        get() = recyclerView.layoutManager
        set(value) {
            recyclerView.layoutManager = value
        }

    init {
        orientation = VERTICAL
        titleView.isVisible = false
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setHeadClickListener(listener: View.OnClickListener) = titleView.setOnClickListener(listener)

    fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    /** A grid with as many columns of itemWidthDp as the screen width holds. */
    fun gridLayoutManager(itemWidthDp: Int): RecyclerView.LayoutManager {
        val metrics = resources.displayMetrics
        // Columns are the screen width in dp divided by itemWidthDp, rounded down and at least
        // one. For example, 1080 px at density 2.625 is about 411 dp, so items of 160 dp give 2
        // columns.
        return GridLayoutManager(context, maxOf(1, (metrics.widthPixels / metrics.density / itemWidthDp).toInt()))
    }

    abstract fun getCurrentList(): List<Item>
}
