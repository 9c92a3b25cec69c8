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

import functions.BinaryFunction;

import listeners.DismissClickListener;

import app.ui.bindings.SearchBarBinding;

import coroutines.SuspendCallback;

import views.ViewLookup;

public final class PlaylistNameDialog extends DialogFragment
    implements ValueProvider {
  public String playlistName;
  public SearchBarBinding binding;
  public BinaryFunction<? super String, ? super SuspendCallback<? super Boolean>, ?> onSubmit;

  /* inflate binding */
  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final var view = inflater.inflate(R.layout.an_dialog_fragment_playlist_name, container, false);
    int missingId = R.id.appbar;
    final var appbar = (AppBarLayout) ViewLookup.findChild(view, R.id.appbar);
    if (appbar != null) {
      missingId = R.id.bt_ok;
      final var btOk = (MaterialButton) ViewLookup.findChild(view, R.id.bt_ok);
      if (btOk != null) {
        missingId = R.id.et_input;
        final var etInput = (EditText) ViewLookup.findChild(view, R.id.et_input);
        if (etInput != null) {
          missingId = R.id.ib_cancel;
          final var ibCancel = (ImageButton) ViewLookup.findChild(view, R.id.ib_cancel);
          if (ibCancel != null) {
            missingId = R.id.tvTitle;
            final var tvTitle = (TextView) ViewLookup.findChild(view, R.id.tvTitle);
            if (tvTitle != null) {
              final var root = (ConstraintLayout) view;
              binding = new SearchBarBinding(root, appbar, btOk, etInput, ibCancel, tvTitle);
              return root;
            }
          }
        }
      }
    }
    final var resourceName = view.getResources().getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public Object get() {
    return playlistName;
  }

  @Override
  public void W0() {
    super.W0();
    final var dialog = G0;
    if (dialog != null) {
      final var window = dialog.getWindow();
      if (window != null) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
    }
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    final var binding = this.binding;
    if (binding != null) {
      binding.btOk.setOnClickListener(
          new PlaylistOkClickListener(this, binding));
      binding.ibCancel.setOnClickListener(new DismissClickListener(this, 1));
    }
    // deferred to the input's UI thread queue
    final var binding2 = this.binding;
    if (binding2 != null) {
      final View etInput = binding2.et_input;
      if (etInput != null) {
        etInput.post(new androidx.emoji2.text.l_2(etInput, 4));
      }
    }
  }

  public static final int DEFAULT_FLAG = 0;
}
