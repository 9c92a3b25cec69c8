/*
 * Dialog fragment that fills the screen width and keeps at most one instance per tag.
 */
package app.playlist.sheet;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatDialogFragment;

public class SingleDialogFragment extends AppCompatDialogFragment {
  @Override
  public void onStart() {
    super.onStart();
    final var dialog = getDialog();
    if (dialog != null) {
      final var window = dialog.getWindow();
      if (window != null) {
        // Set in onStart, after super, once the dialog and its window exist.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
    }
  }

  @Override
  public void show(final FragmentManager manager, final String tag) {
    // An earlier dialog with the same tag is removed before this one is shown.
    final var oldFragment = manager.findFragmentByTag(tag);
    if (oldFragment != null) {
      // commitNow finishes the removal synchronously, so the old fragment is gone before
      // super.show adds the new one under the same tag.
      manager.beginTransaction().remove(oldFragment).commitNow();
    }
    super.show(manager, tag);
  }
}
