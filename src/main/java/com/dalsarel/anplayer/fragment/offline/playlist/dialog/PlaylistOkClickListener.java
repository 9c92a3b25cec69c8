/*
 * Handles the OK button of the playlist-name dialog. It launches a coroutine that runs
 * SubmitPlaylistNameKt.submitPlaylistName with the dialog and its search-bar binding, so the click
 * handler returns at once while the submission runs in the dialog's view-lifecycle scope.
 */
package com.dalsarel.anplayer.fragment.offline.playlist.dialog;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import app.ui.bindings.SearchBarBinding;

import app.playlist.dialog.PlaylistNameDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
        // The Kotlin runtime checks fail fast if either captured object is null, before any
        // coroutine starts.
        Intrinsics.checkNotNullParameter(dialogFragment, "this$0");
        Intrinsics.checkNotNullParameter(searchBarBinding, "$this_initOkBtn");
        // getViewLifecycleOwner throws IllegalStateException if the dialog has no view, for
        // example when the click arrives after the view is destroyed.
        LifecycleOwner viewLifecycleOwner = dialogFragment.getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        // CoroutineStart.DEFAULT schedules the submission at once. The job is cancelled together
        // with the view's lifecycle, so a dismissed dialog stops an unfinished submission.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> SubmitPlaylistNameKt.submitPlaylistName(dialogFragment, searchBarBinding, continuation));
    }
}
