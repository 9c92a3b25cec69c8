package app.playlist.sheet;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.e0_2;

import compat.CompatDialogFragment;

import java.util.ArrayList;

public class SingleDialogFragment extends CompatDialogFragment {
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
  public void show(final FragmentManager manager, final String tag) {
    manager.J();
    final var mHost = manager.p;
    if (mHost != null) {
      mHost.C.getClassLoader();
    }
    final var mActions = new ArrayList();
    final var oldFragment = manager.G(tag);
    if (oldFragment != null) {
      final var mFragmentManager = oldFragment.P;
      if (mFragmentManager != null && mFragmentManager != manager) {
        throw new IllegalStateException(
            "Cannot remove Fragment attached to a different FragmentManager. Fragment "
                + oldFragment.toString()
                + " is already attached to a FragmentManager.");
      }
      final var op = new e0_2.a_2(3, oldFragment);
      op.d = 0;
      op.e = 0;
      op.f = 0;
      op.g = 0;
      mActions.add(op);
    }
    super.show(manager, tag);
  }
}
