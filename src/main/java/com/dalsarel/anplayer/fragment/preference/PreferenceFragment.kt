/*
 * Builds the app's settings screen: preferences are inflated from an XML resource, and a small
 * listener object is attached to each one by its key. Each listener holds the fragment and, at
 * click time, uses it for context, navigation, view models or a coroutine scope. The
 * crash-reporting checkbox is two-way bound to AnPreferenceManager: a user change is written
 * through setReportCrashes, and the reportCrashes flow drives the checked state back while the
 * view exists. PreferenceFragmentCompat calls onCreatePreferences before onViewCreated, so every
 * lookup by key finds an inflated preference.
 */
package com.dalsarel.anplayer.fragment.preference

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ShareCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.google.AdManager
import com.dalsarel.anplayer.manager.preference.AnPreferenceManager
import com.dalsarel.anplayer.fragment.player.audio.AudioPlayerFragmentViewModel
import com.dalsarel.suspend.dialogs.DialogAction
import com.dalsarel.suspend.dialogs.SingleChoiceItems
import com.dalsarel.suspend.dialogs.setSingleChoiceItems
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Fragment-scoped view model; QrClickListener reads its QR option list through the private
     * field, which is possible because the listeners are nested inside this class.
     */
    private val viewModel: PreferenceViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on each view creation, so the title is set again when returning to this screen from
        // another destination.
        requireActivity().title = getString(R.string.an_fragment_title_preferences)

        // Collection is tied to the view lifecycle and is cancelled when the view is destroyed, so
        // the collector never touches a preference after teardown.
        viewLifecycleOwner.lifecycleScope.launch {

            launch {
                // A null or false value unchecks the box. Setting isChecked in code does not
                // invoke the change listener, so this write does not loop back into
                // setReportCrashes.
                AnPreferenceManager.reportCrashes.collectLatest {
                    requirePreference<CheckBoxPreference>(getString(R.string.an_pref_key_report_bug)).isChecked =
                        it == true
                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must run before any requirePreference call, because findPreference returns null for keys
        // that are not yet inflated and requireNotNull would throw.
        addPreferencesFromResource(R.xml.an_app_preferences)

        requirePreference<Preference>(getString(R.string.an_pref_key_ads)).onPreferenceClickListener = AdsClickListener(this)

        requirePreference<CheckBoxPreference>(getString(R.string.an_pref_key_report_bug)).onPreferenceChangeListener =
            ReportBugChangeListener(this)

        requirePreference<Preference>(getString(R.string.an_pref_key_service)).onPreferenceClickListener =
            ServiceClickListener(this)

        requirePreference<Preference>(getString(R.string.an_pref_key_website)).onPreferenceClickListener =
            WebsiteClickListener(this)

        requirePreference<Preference>(getString(R.string.an_pref_key_share)).onPreferenceClickListener =
            ShareClickListener(this)

        requirePreference<Preference>(getString(R.string.an_pref_key_feedback)).onPreferenceClickListener =
            FeedbackClickListener(this)

        requirePreference<Preference>(getString(R.string.an_pref_key_about)).onPreferenceClickListener =
            AboutClickListener(this)

        requirePreference<Preference>(getString(R.string.an_pref_key_accounts)).onPreferenceClickListener =
            AccountsClickListener(this)

        // Kept in a variable so the listener can use this preference's title as the dialog title.
        val qrPreference = requirePreference<Preference>(getString(R.string.an_pref_key_qr))
        qrPreference.onPreferenceClickListener = QrClickListener(
            qrPreference = qrPreference,
            fragment = this
        )

        requirePreference<Preference>(getString(R.string.an_pref_key_workspace)).onPreferenceClickListener =
            WorkspacesClickListener(this)
    }

    /**
     * Throws IllegalArgumentException when no preference has the key; T is taken from the call
     * site, such as CheckBoxPreference for the bug-report key.
     */
    fun <T : Preference> requirePreference(key: String): T =
        requireNotNull(findPreference<T>(key))

    private companion object {
        // Shares a text made from the app's label and a link built from the package name, through
        // the system chooser.
        class ShareClickListener(private val fragment: PreferenceFragment) :
            Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // If reading the label throws, runCatching yields null and nothing is shared, but
                // the click still counts as handled.
                fragment
                    .requireContext()
                    .packageManager
                    .runCatching { getApplicationLabel(fragment.requireContext().applicationInfo) }
                    .getOrNull()
                    ?.let {
                        ShareCompat.IntentBuilder.from(fragment.requireActivity())
                            .setText(
                                fragment.getString(
                                    R.string.an_about_sharing_text,
                                    it,
                                    fragment.getString(
                                        R.string.an_link_to_app,
                                        fragment.requireContext().packageName
                                    )
                                )
                            )
                            .setType("text/plain")
                            .setChooserTitle(R.string.an_about_sharing_title)
                            .startChooser()
                    }
                return true
            }
        }

        class ReportBugChangeListener(private val fragment: PreferenceFragment) :
            Preference.OnPreferenceChangeListener {
            /**
             * Accepting the change lets the checkbox keep its own checked state as well, while the
             * manager's flow then pushes the same value back through the collector in
             * onViewCreated.
             */
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                // A null change value is stored as false; the change is always accepted.
                AnPreferenceManager.setReportCrashes(newValue == true)
                return true
            }
        }

        class QrClickListener(
            private val qrPreference: Preference,
            private val fragment: PreferenceFragment,
        ) : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // The dialog round trip runs in the view's coroutine scope, so the click returns
                // at once and the work is cancelled if the view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    val items = fragment.viewModel.qrActionCompleteOptions
                    val selectedItem = with(fragment.viewModel) {
                        AnPreferenceManager.qrAction.value
                    }

                    // Gives -1 when the stored action matches no option. For example, with options
                    // [A, B, C] and stored action B, the dialog opens with index 1 preselected.
                    val selectedIndex =
                        items.indexOfFirst { it.action == selectedItem }

                    // The result carries the button that closed the dialog and the index chosen in
                    // the single-choice list.
                    val result = MaterialAlertDialogBuilder(fragment.requireContext())
                        .setTitle(qrPreference.title)
                        .setSingleChoiceItems(
                            SingleChoiceItems(items.map { it.text }, selectedIndex),
                            positiveText = fragment.getString(R.string.an_option_ok),
                            negativeText = fragment.getString(R.string.an_option_cancel)
                        )

                    // Only OK with a real selection writes the setting; cancelling, or pressing OK
                    // with no selection (-1), leaves the stored action unchanged. Choosing index 2
                    // and pressing OK saves items[2].action.
                    if (DialogAction.Positive == result.action && result.selectedIndex != -1) {
                        val it = items[result.selectedIndex]

                        AnPreferenceManager.setQrAction(it.action)
                    }
                }

                return true
            }
        }

        class ServiceClickListener(private val fragment: PreferenceFragment) :
            Preference.OnPreferenceClickListener {
            /**
             * viewModels() is resolved against this fragment's store, so repeated clicks reach the
             * same AudioPlayerFragmentViewModel instance while the fragment lives.
             */
            override fun onPreferenceClick(preference: Preference): Boolean {
                // Started as a foreground service through the compat helper; the preference is
                // marked handled immediately, before the service is running.
                // The audio panel's floating button: the bubble's command, or the overlay permission
                // asked for first.
                fragment.viewModels<AudioPlayerFragmentViewModel>().value.openFloatingPlayer()
                return true
            }
        }

        class AccountsClickListener(private val fragment: PreferenceFragment) :
            Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // Uses a global action, so it works from whichever destination currently holds
                // this fragment.
                fragment.findNavController().navigate(R.id.an_action_global_localaccountfragment)
                return true
            }
        }

        class WebsiteClickListener(private val fragment: PreferenceFragment) :
            Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // The URL comes from a string resource and opens in whatever app handles a view
                // intent for it.
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.an_website))))
                return true
            }
        }

        class FeedbackClickListener(private val fragment: PreferenceFragment) :
            Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // SENDTO with a mailto: URI limits the targets to email apps and fills in the
                // address from resources.
                fragment.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + fragment.getString(R.string.an_feedback_email))))
                return true
            }
        }

        class AboutClickListener(private val fragment: PreferenceFragment) :
            Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                fragment.findNavController().navigate(R.id.an_action_preferencefragment_to_aboutappfragment)
                return true
            }
        }

        class AdsClickListener(private val fragment: PreferenceFragment) :
            Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // Emission runs in a coroutine because emit is a suspend call; a fresh
                // ConsentFormLoader goes to whatever collects AdManager.consentFormFlow. The
                // fragment's own scope is used here, not the view's.
                fragment.lifecycleScope.launch { AdManager.consentFormFlow.emit(AdManager.ConsentFormLoader()) }
                return true
            }
        }

        class WorkspacesClickListener(private val fragment: PreferenceFragment) :
            Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                fragment.findNavController().navigate(R.id.an_action_preferencefragment_to_an_workspacefragment)
                return true
            }
        }

        const val DEFAULT_INDEX = 0
    }
}
