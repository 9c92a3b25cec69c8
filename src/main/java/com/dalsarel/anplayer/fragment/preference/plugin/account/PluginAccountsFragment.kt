/*
 * Shows the local accounts as a list of accounts that are not enabled, plus a separate card for
 * the current account; both are fed by LocalAccountManager flows collected in the view lifecycle
 * scope. Adding an account starts in the options menu with a chooser of auth-capable extractors
 * and calls the view model's login. When loginRequests then emits, a PluginLoginDialog opens, and
 * its returned cookies, email and name go to addAccount. Tapping any row or the card opens a
 * dialog that toggles or deletes that account through the view model.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import app.ui.bindings.CardListContainerBinding
import com.dalsarel.anplayer.fragment.base.AnFragment
import com.dalsarel.anplayer.plugin.manager.PluginManager
import com.dalsarel.anplayer.fragment.preference.plugin.account.dialog.login.PluginLoginDialog
import com.dalsarel.components.view.listview.FixedListView
import com.dalsarel.components.view.listview.ListViewLayout
import com.dalsarel.suspend.dialogs.ValueProvider
import app.ui.items.WorkspaceItemViewHolder
import com.dalsarel.local_account_manager.LocalAccountManager
import com.dalsarel.local_account_manager.model.LocalAccount
import com.dalsarel.suspend.dialogs.setItems
import com.dalsarel.suspend.dialogs.showAwaitResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import android.content.Context
import app.ui.items.Binder2
import theme.getPrimaryColor
import viewmodel.PluginAccountsFragmentViewModel

class PluginAccountsFragment : AnFragment<CardListContainerBinding>() {
    private val accountsViewModel: PluginAccountsFragmentViewModel by viewModels()

    /**
     * A dialog restored under the "LOGIN_DIALOG" tag is dismissed because the coroutine that
     * awaited its result ran in the old view's lifecycle scope, so nothing would receive its
     * result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Close a login dialog left over from a previous instance
        childFragmentManager.findFragmentByTag("LOGIN_DIALOG")
            .let { it as? PluginLoginDialog }
            ?.dismiss()
    }

    /**
     * The trailing let { } discards inflate's return value so the expression body yields Unit, as
     * the override requires.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) =
        inflater.inflate(R.menu.an_menu_page_plugins_accounts, menu).let { }

    /**
     * Only the add item is consumed (true); any other id returns false so other handlers still get
     * the click.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.option_page_plugins_accounts_add -> {
            // Running in the view lifecycle scope cancels the awaited chooser and the login call
            // if the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                val extractorTitles = PluginManager.findExtractorSupportAuth()
                    .map { it.extractorTitle }

                // setItems suspends until the dialog closes. A selectedIndex of -1 means it was
                // closed without a choice. Otherwise the index points into the same
                // extractorTitles list, so picking index 1 of [A, B] calls login("B").
                val result = MaterialAlertDialogBuilder(requireContext()).setItems(
                    items = extractorTitles,
                )

                if (result.selectedIndex != -1) {
                    accountsViewModel.login(extractorTitles[result.selectedIndex])
                }
            }
            true
        }
        else -> false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Accounts to Select from
        accountsBinding?.apply {
            // Each row tap in the list is routed to showOptions through the adapter, and
            // DIFF_CALLBACK decides which rows changed between submitted lists.
            setup(
                layout = ListViewLayout.createItem14(),
                layoutManager = createLayoutManager(),
                itemCallback = DIFF_CALLBACK,
                itemBinder = AccountAdapter { showOptions(it) },
            )
        }

        // The card stays hidden until currentAccount emits a non-null account.
        localAccountBinding?.cvContainerActiveWorkspace?.isVisible = false

        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                // collectLatest drops work for an older emission when a newer one arrives. Enabled
                // accounts are filtered out of this list.
                LocalAccountManager.accounts.collectLatest { accounts ->
                    accountsBinding?.submitList(accounts.filterNot { it.isEnabled })
                }
            }

            launch {
                LocalAccountManager.currentAccount.collectLatest { currentAccount ->
                    val binding = localAccountBinding ?: return@collectLatest

                    if (currentAccount == null) {
                        binding.cvContainerActiveWorkspace.isVisible = false
                    } else {
                        binding.cvContainerActiveWorkspace.isVisible = true

                        // A new holder wraps the card on every emission and is bound like a list
                        // row, so tapping the card also opens showOptions for the current account.
                        WorkspaceItemViewHolder<LocalAccount>(binding.cvContainerActiveWorkspace).apply {
                            this.item = currentAccount
                            AccountAdapter { showOptions(it) }.bind(this, currentAccount)
                        }
                    }
                }
            }

            launch {
                // Requests whose loginConfig is null are ignored.
                accountsViewModel.loginRequests.collectLatest { config ->
                    config.loginConfig?.let { loginConfig ->
                        viewLifecycleOwner.lifecycleScope.launch {
                            // showAwaitResult gives null when the dialog closes without a result,
                            // and then no account is added.
                            val result = PluginLoginDialog().apply {
                                fullNameCode = loginConfig.getNameCode
                                emailCode = loginConfig.getEmailCode
                                url = loginConfig.loginUrl
                                userAgent = loginConfig.userAgent
                            }.showAwaitResult(
                                fragmentManager = childFragmentManager,
                                tag = "LOGIN_DIALOG",
                            ) ?: return@launch

                            // A blank full name is replaced by the email, so every stored account
                            // has a non-blank display name if the email is non-blank.
                            accountsViewModel.addAccount(
                                context = requireContext(),
                                cookies = result.cookies,
                                email = result.email,
                                fullName = result.fullName.ifBlank { result.email },
                                config = config,
                            )
                        }
                    }
                }
            }
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        CardListContainerBinding.inflate(inflater, container, false)

    /**
     * Null whenever the view binding is null, which makes every use above a no-op after the view
     * is destroyed.
     */
    private val accountsBinding: FixedListView<LocalAccount>?
        get() = (binding as CardListContainerBinding?)?.lvWorkspaces as FixedListView<LocalAccount>?

    private val localAccountBinding: CardListContainerBinding?
        get() = binding as CardListContainerBinding?

    override fun getTitle(): String = getString(R.string.an_fragment_title_local_account)

    /**
     * Hands the base class the same instance that this fragment's own code uses.
     */
    override val viewModel: PluginAccountsFragmentViewModel get() = accountsViewModel

    /**
     * Builds a two-entry menu for one account. The first entry's label depends on its state: "sign
     * off" when enabled, "activate" otherwise.
     */
    private fun showOptions(localAccount: LocalAccount) {
        viewLifecycleOwner.lifecycleScope.launch {
            val toggleOption = if (localAccount.isEnabled) {
                getString(R.string.an_plugin_account_sign_off)
            } else {
                getString(R.string.an_plugin_account_activate)
            }
            val toDelete = getString(R.string.an_option_delete)

            val options = listOf(
                toggleOption,
                toDelete,
            )

            val result = MaterialAlertDialogBuilder(requireContext())
                .setTitle(localAccount.fullName)
                .setItems(
                    items = options,
                )

            if (result.selectedIndex != -1) {
                // The choice is matched by label, so any selection other than the toggle label is
                // treated as delete.
                if (options[result.selectedIndex] == toggleOption) {
                    // The requested state is always the opposite of the current one, e.g. an
                    // enabled account is sent false.
                    val toEnable = !localAccount.isEnabled
                    if (localAccount.isEnabled != toEnable) {
                        accountsViewModel.activateAccount(
                            requireContext(),
                            localAccount,
                            toEnable,
                        )
                    }
                } else {
                    accountsViewModel.deleteAccount(
                        requireContext(),
                        localAccount,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * One shared callback instance serves every list this fragment sets up.
         */
        private val DIFF_CALLBACK = AccountDiffCallback()
    }

    class AccountDiffCallback : DiffUtil.ItemCallback<LocalAccount>() {
        /**
         * Identity is the pair of email and service, so the same email on two services gives two
         * separate rows.
         */
        override fun areItemsTheSame(oldItem: LocalAccount, newItem: LocalAccount): Boolean {
            return oldItem.email == newItem.email &&
                    oldItem.service == newItem.service
        }

        /**
         * Any two items with the same identity count as unchanged, so the diff does not rebind
         * such a row when other fields like fullName differ.
         */
        override fun areContentsTheSame(oldItem: LocalAccount, newItem: LocalAccount): Boolean {
            return true
        }
    }

    class AccountAdapter(
        private val onItemClick: (item: LocalAccount) -> Unit,
    ) : Binder2<LocalAccount, WorkspaceItemViewHolder<LocalAccount>> {
        override fun bind(holder: WorkspaceItemViewHolder<LocalAccount>, item: LocalAccount) {
            holder.title.text = item.fullName
            holder.subtitle.text = item.email
            // Shows the first character of the name uppercased, e.g. a name starting with "k"
            // shows "K"; an empty name gives null.
            holder.initial.text = item.fullName.firstOrNull()?.uppercase()

            val drawable = holder.circle.background
            val context = holder.circle.context
            val colorFilterColor = context.getColorFromTheme()

            // mutate gives this drawable its own state, so tinting one row's circle does not also
            // tint others sharing the same resource state.
            drawable.mutate()

            // API 29 and up uses BlendModeColorFilter, older versions the PorterDuff equivalent.
            // SRC_IN fills the circle's shape with the theme colour.
            drawable.colorFilter = if (Build.VERSION.SDK_INT >= 29) {
                BlendModeColorFilter(colorFilterColor, BlendMode.SRC_IN)
            } else {
                @Suppress("DEPRECATION")
                PorterDuffColorFilter(colorFilterColor, PorterDuff.Mode.SRC_IN)
            }

            // Stores the callback on the holder; it receives the row's account when tapped.
            holder.itemClick = onItemClick
        }
    }
}

/** The row views under the names the account rows use. */
private val WorkspaceItemViewHolder<LocalAccount>.title get() = titleView
private val WorkspaceItemViewHolder<LocalAccount>.subtitle get() = subtitleView2
private val WorkspaceItemViewHolder<LocalAccount>.initial get() = prefixView
private val WorkspaceItemViewHolder<LocalAccount>.circle get() = circleView
/**
 * Reads and writes the holder's onItemClick directly, with no extra logic.
 */
private var WorkspaceItemViewHolder<LocalAccount>.itemClick
    get() = onItemClick
    set(value) { onItemClick = value }

/** The colour account circles are tinted with: the theme's primary colour. */
private fun Context.getColorFromTheme() = getPrimaryColor()
