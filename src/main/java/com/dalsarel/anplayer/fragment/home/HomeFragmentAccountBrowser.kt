/*
 * Shows a menu dialog of history, subscriptions, playlists and authors for the given local
 * account, then opens the media extractor screen with a bundle matching the chosen entry. The
 * function suspends until the dialog returns a result. That result either holds a selected index
 * or reports which button closed the dialog.
 */
package com.dalsarel.anplayer.fragment.home

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.online.extractor.MediaExtractorFragment
import com.dalsarel.local_account_manager.model.LocalAccount
import com.dalsarel.suspend.dialogs.DialogAction
import com.dalsarel.suspend.dialogs.setItems

internal suspend fun HomeFragment.accountBrowser(account: LocalAccount) {
    // With no current extractor code no bundle can be built, so the function returns before any
    // dialog is shown.
    val extractorCode = currentExtractorCode() ?: return

    val historyOption = getString(R.string.an_option_history)
    val subscriptionsOption = getString(R.string.an_option_subscriptions)
    val playlistsOption = getString(R.string.an_option_playlists)
    val authorsOption = getString(R.string.an_option_authors)

    val options = listOf(
        historyOption,
        subscriptionsOption,
        playlistsOption,
        authorsOption
    )

    // The result's selectedIndex is -1 when no list item was picked, for example when the dialog
    // was closed with a button.
    val result = MaterialAlertDialogBuilder(requireContext())
        .setTitle(account.fullName)
        .setItems(options, getString(R.string.an_pref_title_accounts))

    if (result.selectedIndex != -1) {
        // Routing matches the label text rather than the index, so reordering the list is
        // harmless. If two labels resolve to the same string, the earlier branch wins.
        when (options[result.selectedIndex]) {
            subscriptionsOption ->
                navigate(
                    resId = R.id.action_homeFragment_to_mediaExtractorFragment,
                    args = MediaExtractorFragment.subscriptionsBundle(extractorCode)
                )

            // Playlists and history pass an explicit type number and title to createArgsBundle,
            // while the other entries use dedicated bundle helpers.
            playlistsOption ->
                navigate(
                    resId = R.id.action_homeFragment_to_mediaExtractorFragment,
                    args = MediaExtractorFragment.createArgsBundle(
                        extractorCode = extractorCode,
                        type = 4,
                        titleRes = R.string.an_option_playlists
                    )
                )

            authorsOption ->
                navigate(
                    resId = R.id.action_homeFragment_to_mediaExtractorFragment,
                    args = MediaExtractorFragment.authorsBundle(extractorCode)
                )

            else ->
                navigate(
                    resId = R.id.action_homeFragment_to_mediaExtractorFragment,
                    args = MediaExtractorFragment.createArgsBundle(
                        extractorCode = extractorCode,
                        type = 5,
                        titleRes = R.string.an_option_history
                    )
                )

        }
    } else if (result.action == DialogAction.Neutral) {
        // The accounts button of the dialog opens the local account screen
        navigate(R.id.an_action_homefragment_to_localaccountfragment)
    }
}
