/*
 * Shows a form for batch-downloading the media an extractor finds at a URI. Arguments parcelled
 * into the fragment's bundle start the view model's load. The view then mirrors the view model's
 * flows for quality choices, playlist options and the loaded media descriptor, and the download
 * button is enabled only while a descriptor is present. Pressing it reads the chosen type and
 * quality, pushes a batch onto the service's shared queue under a lock, starts the service in the
 * foreground and navigates up. Playlists to attach are picked in a suspending multi-choice dialog,
 * and a confirmed choice is stored back in the view model.
 */
package com.dalsarel.anplayer.fragment.online.download

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.fragment.base.AnFragment
import com.dalsarel.anplayer.service.BatchMediaExtractorDownloadService
import com.dalsarel.media_manager.model.AnPlaylist
import com.dalsarel.suspend.dialogs.DialogAction
import com.dalsarel.suspend.dialogs.MultiChoiceItems
import com.dalsarel.suspend.dialogs.MultiChoiceResult
import com.dalsarel.suspend.dialogs.setMultiChoiceItems
import app.ui.bindings.OptionsFormBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class BatchDownloadFragment : AnFragment<OptionsFormBinding>() {
    override val viewModel: BatchDownloadFragmentViewModel by viewModels()

    /**
     * Null when there is no bundle or no entry under the key; in that case load is never called.
     */
    private val args: Arguments? by lazy { arguments?.getParcelable(ARGS_KEY) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loading here rather than in onViewCreated means returning from the playlist screen,
        // which recreates only the view, does not load again.
        args?.let {
            viewModel.load(
                extractorCode = it.extractorCode,
                uri = it.uri,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.run {
            cbPlaylistAttach.setOnClickListener {
                // The checked state follows the view model, the dialog decides it
                cbPlaylistAttach.isChecked = !cbPlaylistAttach.isChecked
                attachToPlaylists()
            }
            cbPlaylistsAutomaticallyCreate.setOnClickListener {
                viewModel.setAutomaticallyCreatePlaylists(cbPlaylistsAutomaticallyCreate.isChecked)
            }
            btDownload.setOnClickListener { save() }
            // Any checked id other than the audio button counts as video.
            rbContainerType.setOnCheckedChangeListener { _, checkedId ->
                viewModel.onTypeChange(audioChecked = checkedId == R.id.rb_audio)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                // Each emission rebuilds every button. If the list is empty the group has no
                // checked button, so save reads the text "null" and falls to Lowest.
                viewModel.qualityOptions.collect { qualityOptions ->
                    binding?.rbContainerQuality?.run {
                        removeAllViews()

                        val inflater = LayoutInflater.from(requireContext())
                        qualityOptions.forEachIndexed { index, quality ->
                            val qualityRadioButton =
                                inflater.inflate(
                                    R.layout.an_item_batch_radio_button_quality,
                                    this,
                                    false,
                                ) as RadioButton

                            qualityRadioButton.run {
                                // A fresh id per button lets the group keep one selection and
                                // report it through checkedRadioButtonId.
                                id = View.generateViewId()
                                text = quality
                                // The first option is preselected; it is marked before addView so
                                // the group takes it as its checked child.
                                isChecked = index == 0

                                addView(this)
                            }
                        }
                    }
                }
            }
            launch {
                viewModel.attachToPlaylists.collectLatest { attachToPlaylists ->
                    binding?.cbPlaylistAttach?.isChecked = attachToPlaylists
                }
            }
            launch {
                viewModel.automaticallyCreatePlaylists.collectLatest { createPlaylist ->
                    binding?.cbPlaylistsAutomaticallyCreate?.isChecked = createPlaylist
                }
            }
            launch {
                // Listen when media is loaded
                viewModel.mediaDescriptor.collectLatest {
                    // Set Title
                    val name = it?.name.orEmpty()
                    // A null descriptor gives an empty title.
                    title = name
                    activity?.title = name

                    // Enable download button
                    binding?.btDownload?.isEnabled = it != null
                }
            }
        }
    }

    private fun save() {
        val bindings = requireBinding()
        // The type is pushed again here, so the view model reflects the current button state even
        // if the change listener never fired for the layout's initial selection.
        viewModel.onTypeChange(audioChecked = bindings.rbAudio.isChecked)

        val quality = bindings.rbContainerQuality.findViewById<RadioButton>(bindings.rbContainerQuality.checkedRadioButtonId)?.text.toString()
        // The checked button's text is matched against the view model's labels; any other text
        // is Lowest. Without a media descriptor nothing is queued, and the form closes anyway.
        viewModel.mediaDescriptor.value?.let { media ->
            val streamQuality = when (quality) {
                viewModel.highestQualityLabel -> BatchMediaExtractorDownloadService.StreamQuality.Highest
                viewModel.mediumQualityLabel -> BatchMediaExtractorDownloadService.StreamQuality.Medium
                else -> BatchMediaExtractorDownloadService.StreamQuality.Lowest
            }
            // The batch goes through the service's queue; the intent carries only the start action.
            synchronized(BatchMediaExtractorDownloadService.Companion) {
                BatchMediaExtractorDownloadService.batchQueue.push(
                    BatchMediaExtractorDownloadService.BatchData(
                        media, streamQuality, viewModel.video.value,
                        viewModel.automaticallyCreatePlaylists.value, viewModel.playlists,
                    )
                )
            }
            ContextCompat.startForegroundService(
                requireContext(),
                Intent(requireContext(), BatchMediaExtractorDownloadService::class.java).setAction("action_start"),
            )
        }
        // Runs whether or not a batch was queued.
        findNavController().navigateUp()
    }

    private fun attachToPlaylists() {
        // Runs in the view's scope, so the coroutine waiting on the dialog is cancelled if the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val playlists = viewModel.getPlaylists()
            val selectedPlaylists = viewModel.playlists
            // Initial checks come from membership in the current selection, using AnPlaylist
            // equality. For example, playlists [A, B, C] with [B] selected gives [false, true,
            // false].
            val checked = playlists.map { it in selectedPlaylists }

            val result: MultiChoiceResult = MaterialAlertDialogBuilder(requireContext())
                .setTitle("Attach to playlist")
                .setMultiChoiceItems(
                    positiveButton = getString(R.string.an_option_ok),
                    negativeButton = getString(R.string.an_option_cancel),
                    neutralButton = getString(R.string.an_media_playlist_create),
                    items = MultiChoiceItems(
                        playlists.map { it.name },
                        checked,
                    ),
                )

            // Negative or any other outcome leaves the stored selection, and so the checkbox,
            // unchanged.
            when (result.action) {
                DialogAction.Positive -> {
                    viewModel.setAttachToPlaylists(result.getSelected(playlists))
                }
                DialogAction.Neutral -> {
                    // Opens the playlist screen so one can be created; the selection is not
                    // changed.
                    navigate(R.id.an_action_an_batchdownloadfragment_to_playlistsmediafragment)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Relies on checked being index-aligned with playlists, as the dialog items were built from
     * the same list. For example, checked [true, false, true] over [A, B, C] yields [A, C]; a
     * longer checked list would throw an index error.
     */
    private inline fun MultiChoiceResult.getSelected(playlists: List<AnPlaylist>): List<AnPlaylist> {
        return checked.mapIndexedNotNull { index, option ->
            if (option) {
                playlists[index]
            } else {
                null
            }
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): OptionsFormBinding {
        return OptionsFormBinding.inflate(inflater, container, false)
    }

    /**
     * Hand-written Parcelable: writeToParcel and createFromParcel must keep the same field order,
     * uri then extractorCode.
     */
    data class Arguments(
        val uri: Uri,
        val extractorCode: String,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(uri, flags)
            parcel.writeString(extractorCode)
        }

        companion object CREATOR : Parcelable.Creator<Arguments> {
            override fun createFromParcel(parcel: Parcel): Arguments {
                return Arguments(
                    uri = parcel.readParcelable<Uri>(Arguments::class.java.classLoader)!!,
                    extractorCode = parcel.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<Arguments?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        private val ARGS_KEY = "extra_args"

        /**
         * Returns an argument bundle for navigation, not a fragment; onCreate reads it back under
         * the same key.
         */
        fun newInstance(
            uri: Uri,
            extractorCode: String,
        ): Bundle = bundleOf(
            ARGS_KEY to Arguments(
                uri = uri,
                extractorCode = extractorCode,
            ),
        )
    }
}
