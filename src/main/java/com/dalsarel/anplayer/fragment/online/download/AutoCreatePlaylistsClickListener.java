/*
 * Handles a click on the auto-create-playlists checkbox of the batch-download options form. It
 * passes the checkbox's new checked state to the view model by building
 * BatchDownloadFragmentViewModel$setAutomaticallyCreatePlaylists$1 with both values, in a scope
 * obtained from the view model.
 */
package com.dalsarel.anplayer.fragment.online.download;

import android.view.View;

import java.util.Objects;

import app.ui.bindings.OptionsFormBinding;

import z4.c_2;

public final class AutoCreatePlaylistsClickListener implements View.OnClickListener {
    public final BatchDownloadFragment fragment;
    public final OptionsFormBinding binding;

    public AutoCreatePlaylistsClickListener(BatchDownloadFragment fragment, OptionsFormBinding binding) {
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        BatchDownloadFragment fragment = this.fragment;
        OptionsFormBinding optionsFormBinding = this.binding;
        int flag = BatchDownloadFragment.DEFAULT_VALUE;
        c_2.n(fragment, "this$0");
        c_2.n(optionsFormBinding, "$this_initListenerPlaylistsAutomaticallyCreate");
        BatchDownloadFragmentViewModel viewModel = fragment.getViewModel();
        // A CheckBox toggles itself before calling its click listener. So a click on an unchecked
        // box reads true here.
        boolean isChecked = optionsFormBinding.cbPlaylistsAutomaticallyCreate.isChecked();
        // This throws NullPointerException when there is no view model, before the job is built.
        Objects.requireNonNull(viewModel);
        gi.a_2.D(q6.a_2.M(viewModel), null, null, new BatchDownloadFragmentViewModel$setAutomaticallyCreatePlaylists$1(viewModel, isChecked, null), 3, null);
    }
}
