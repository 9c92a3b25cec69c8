/*
 * Handles a click on the attach-to-playlists checkbox of the batch-download options form. It first
 * sets the checkbox from the view model's stored attachToPlaylists value. It then passes a
 * BatchDownloadFragment$attachToPlaylists$1 built with the fragment, together with a scope
 * obtained from the fragment.
 */
package com.dalsarel.anplayer.fragment.online.download;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import c6.h_2;

import app.ui.bindings.OptionsFormBinding;

import z4.c_2;

public final class AttachToPlaylistsClickListener implements View.OnClickListener {
    public final OptionsFormBinding binding;
    public final BatchDownloadFragment fragment;

    public AttachToPlaylistsClickListener(OptionsFormBinding binding, BatchDownloadFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        OptionsFormBinding optionsFormBinding = this.binding;
        BatchDownloadFragment fragment = this.fragment;
        int flag = BatchDownloadFragment.DEFAULT_VALUE;
        c_2.n(optionsFormBinding, "$this_initListenerPlaylistAttach");
        c_2.n(fragment, "this$0");
        // The checkbox follows the stored flag rather than the toggle from the click. A null flag
        // value would throw NullPointerException during unboxing.
        optionsFormBinding.cbPlaylistAttach.setChecked(fragment.getViewModel().attachToPlaylists.getValue().booleanValue());
        LifecycleOwner viewLifecycleOwner = fragment.B0();
        c_2.m(viewLifecycleOwner, "viewLifecycleOwner");
        gi.a_2.D(h_2.a0(viewLifecycleOwner), null, null, new BatchDownloadFragment$attachToPlaylists$1(fragment, null), 3, null);
    }
}
