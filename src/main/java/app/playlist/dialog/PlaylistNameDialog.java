/*
 * Shows a dialog that asks for a playlist name, with a text input, an OK button and a cancel
 * button that are bound by hand in onCreateView. The dialog exposes the entered name through get()
 * and stretches its window to full width in onStart. In onViewCreated, the OK button is wired to
 * PlaylistOkClickListener, which receives both this dialog and the binding. Cancel clears
 * playlistName and closes the dialog, and focus is then moved to the input.
 */
package app.playlist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.dalsarel.anplayer.R;
import com.dalsarel.anplayer.fragment.offline.playlist.dialog.PlaylistOkClickListener;
import com.dalsarel.suspend.dialogs.ValueProvider;

import kotlin.jvm.functions.Function2;

import app.ui.bindings.SearchBarBinding;

import kotlin.coroutines.Continuation;

import androidx.viewbinding.ViewBindings;

public final class PlaylistNameDialog extends DialogFragment
    implements ValueProvider<String> {
  public String playlistName;
  public SearchBarBinding binding;
  public Function2<? super String, ? super Continuation<? super Boolean>, ?> onSubmit;

  /* inflate binding */
  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final var view = inflater.inflate(R.layout.an_dialog_fragment_playlist_name, container, false);
    // missingId is updated before each lookup, so if any view is absent the exception names that
    // first missing ID.
    int missingId = R.id.appbar;
    final var appbar = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.appbar);
    if (appbar != null) {
      missingId = R.id.bt_ok;
      final var btOk = (MaterialButton) ViewBindings.findChildViewById(view, R.id.bt_ok);
      if (btOk != null) {
        missingId = R.id.et_input;
        final var etInput = (EditText) ViewBindings.findChildViewById(view, R.id.et_input);
        if (etInput != null) {
          missingId = R.id.ib_cancel;
          final var ibCancel = (ImageButton) ViewBindings.findChildViewById(view, R.id.ib_cancel);
          if (ibCancel != null) {
            missingId = R.id.tvTitle;
            final var tvTitle = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);
            if (tvTitle != null) {
              // The cast assumes the layout's root element is a ConstraintLayout.
              final var root = (ConstraintLayout) view;
              binding = new SearchBarBinding(root, appbar, btOk, etInput, ibCancel, tvTitle);
              return root;
            }
          }
        }
      }
    }
    // This is reached only when a lookup returned null; if et_input is absent, for example,
    // missingId is still R.id.et_input here.
    final var resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public String get() {
    // Returns null after cancel, because the cancel handler clears the field before dismissing.
    return playlistName;
  }

  @Override
  public void onStart() {
    super.onStart();
    final var dialog = getDialog();
    if (dialog != null) {
      final var window = dialog.getWindow();
      if (window != null) {
        // Full width and content-fitted height; getDialog() or its window can be null, so both are
        // checked first.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
    }
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    // The binding is only set when onCreateView finds every view, so the listeners are attached
    // only in that case.
    final var binding = this.binding;
    if (binding != null) {
      binding.btOk.setOnClickListener(
          new PlaylistOkClickListener(this, binding));
      binding.ibCancel.setOnClickListener(v -> {
        // Cleared before dismiss() so that get() reports no name once the dialog closes.
        playlistName = null;
        dismiss();
      });
    }
    // deferred to the input's UI thread queue
    final var binding2 = this.binding;
    if (binding2 != null) {
      final View etInput = binding2.etInput;
      if (etInput != null) {
        // Posting makes requestFocus run after the current pass rather than during view creation.
        etInput.post(etInput::requestFocus);
      }
    }
  }

  public static final int DEFAULT_FLAG = 0;
}
