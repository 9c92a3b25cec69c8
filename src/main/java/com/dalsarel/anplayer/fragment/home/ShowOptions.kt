/*
 * Shows a list dialog built from the extractor-item menu for one media descriptor, suspends until
 * the dialog closes, then acts on the chosen entry. A PopupMenu that is never shown only holds the
 * inflated menu, whose titles become the dialog list. The dialog listeners share two Ref holders,
 * and the dismiss listener also gets the continuation. The returned index maps back onto the same
 * menu to pick an action: open, share the link, view it, or start a download.
 */
package com.dalsarel.anplayer.fragment.home

import android.content.Intent
import android.widget.ListView
import android.widget.PopupMenu
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.helper.MediaStreamHelper
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.media.extractor.model.descriptor.MediaDescriptor
import com.dalsarel.suspend.dialogs.DialogAction
import com.dalsarel.suspend.dialogs.ItemsResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun HomeFragment.showOptions(item: MediaDescriptor) {
    val builder = MaterialAlertDialogBuilder(requireContext())
        .setTitle(item.name)

    val popupMenu = PopupMenu(requireActivity(), null)
    val menu = popupMenu.menu
    requireActivity().menuInflater.inflate(R.menu.an_menu_extractor_item, menu)

    val items = arrayListOf<String>()

    // Titles are added in menu order, so a list index equals the position of its menu item when it
    // is looked up after the dialog closes.
    for (itemId in 0 until menu.size()) {
        items.add((menu.getItem(itemId) ?: throw IndexOutOfBoundsException()).title.toString())
    }

    // The separate listeners record the button and the selection in shared Ref holders, which
    // start as Positive and INVALID_POSITION.
    val result = suspendCancellableCoroutine<ItemsResult> { cont ->

        val action = Ref.ObjectRef<DialogAction>()
            .apply { element = DialogAction.Positive }

        val selectedItemIndex = Ref.IntRef()
            .apply { element = ListView.INVALID_POSITION }


        builder.setItems(items.toTypedArray<CharSequence>(), IndexSelectListener(selectedItemIndex))
        builder.setPositiveButton(null, FirstOptionListener(action))
        builder.setNegativeButton(null, SecondOptionListener(action))
        builder.setNeutralButton(null, ThirdOptionListener(action))
        builder.setOnDismissListener(DismissResultListener(cont, selectedItemIndex, action))

        builder.show().apply {
            // If the coroutine is cancelled, the shown dialog is handed to DismissDialogHandler.
            cont.invokeOnCancellation(DismissDialogHandler(this))
        }
    }

    val selectedIndex = result.selectedIndex

    // INVALID_POSITION (-1) means nothing was chosen, so the function returns without acting;
    // index 1, for example, selects the second inflated menu item.
    val menuItem = if (selectedIndex == ListView.INVALID_POSITION) null else {
        menu.getItem(selectedIndex)
    } ?: return

    when (menuItem.itemId) {
        R.id.option_extractor_item_open -> {
            openMedia(item)
        }

        R.id.option_extractor_item_share -> {
            requireContext().let { context ->
                val url = item.uri.toString()
                val chooserTitle = context.getString(R.string.an_option_share)

                Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/*"
                    putExtra(Intent.EXTRA_TEXT, url)
                    context.startActivity(Intent.createChooser(this, chooserTitle))
                }
            }
        }

        R.id.option_extractor_item_website -> {
            requireContext().let { context ->
                val browserIntent = Intent(Intent.ACTION_VIEW, item.uri).apply {
                    // The new-task flag is added before this view intent is started from the
                    // context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                context.startActivity(browserIntent)
            }
        }

        // The download request pairs the view model's current extractor value with the item's URI.
        R.id.option_extractor_item_offline -> {
            val currentExtractor = viewModel.currentExtractor.value

            AnCoreManager.download(MediaStreamHelper.RequestMediaDownload(currentExtractor, item.uri))
        }

        else -> null
    }
}
