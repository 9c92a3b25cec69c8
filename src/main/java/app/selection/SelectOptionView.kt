/*
 * Inflates one checkable row per StreamOption and remembers the checked button, whose tag yields
 * the chosen option.
 */
package app.selection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import com.dalsarel.anplayer.R
import app.ui.bindings.Item131Binding
import options.StreamOption

class SelectOptionView(context: Context) : OptionsScrollView(context) {

    @JvmField
    var selectedButton: CompoundButton? = null

    /**
     * Requires a checked button: with selectedButton null, casting null to StreamOption throws.
     */
    val selectedOption: StreamOption
        get() = selectedButton?.tag as StreamOption

    override fun createOptionView(option: StreamOption): View {
        val viewItem13_1 = LayoutInflater.from(context).inflate(R.layout.item_13_1, this, false)
        val binding = Item131Binding.bind(viewItem13_1)
        val listTvTitle = binding.itemListTvSubtitle
        val rbCheck = binding.rbCheck
        // Every row comes from the same layout, so each button needs a distinct generated id.
        rbCheck.id = View.generateViewId()
        rbCheck.text = option.title
        rbCheck.isChecked = option.checked
        rbCheck.tag = option
        listTvTitle.text = option.subtitle
        listTvTitle.setOnTouchListener(ItemTouchListener(binding))
        rbCheck.setOnCheckedChangeListener(CheckedChangeListener(this, option))

        // If several options start checked, the last row created becomes selectedButton.
        if (rbCheck.isChecked) {
            selectedButton = rbCheck
        }

        return binding.root
    }

}
