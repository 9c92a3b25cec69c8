/*
 * Bottom sheet fragment whose dialog opens fully expanded.
 */
package app.playlist.sheet;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ExpandedBottomSheetFragment extends BottomSheetDialogFragment {
  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    final Dialog dialog = new BottomSheetDialog(requireContext(), getTheme());
    // Setting the listener before returning makes it fire on the first show.
    dialog.setOnShowListener(BottomSheetExpander.INSTANCE);
    return dialog;
  }

  public static final int DEFAULT_FLAG = 0;
}
