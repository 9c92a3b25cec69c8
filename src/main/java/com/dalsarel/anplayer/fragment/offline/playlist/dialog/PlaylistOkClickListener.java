package com.dalsarel.anplayer.fragment.offline.playlist.dialog;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.ui.bindings.SearchBarBinding;

import c6.h_2;

import app.playlist.dialog.PlaylistNameDialog;

import z4.c_2;

public final class PlaylistOkClickListener implements View.OnClickListener {
    public final PlaylistNameDialog dialogFragment;
    public final SearchBarBinding binding;

    public PlaylistOkClickListener(PlaylistNameDialog dialogFragment, SearchBarBinding binding) {
        this.dialogFragment = dialogFragment;
        this.binding = binding;
    }

    @Override
    public final void onClick(View view) {
        PlaylistNameDialog dialogFragment = this.dialogFragment;
        SearchBarBinding searchBarBinding = this.binding;
        int flag = PlaylistNameDialog.DEFAULT_FLAG;
        c_2.n(dialogFragment, "this$0");
        c_2.n(searchBarBinding, "$this_initOkBtn");
        LifecycleOwner viewLifecycleOwner = dialogFragment.B0();
        c_2.m(viewLifecycleOwner, "viewLifecycleOwner");
        // The work runs in the view lifecycle scope, so closing the dialog's view cancels it; the
        // binding is passed in so the coroutine can read the entered name.
        gi.a_2.D(h_2.a0(viewLifecycleOwner), null, null, new PlaylistNameInputDialogFragment$initOkBtn$1$1(searchBarBinding, dialogFragment, null), 3, null);
    }
}
