/*
 * Show listener that, when a bottom sheet dialog appears, forces its sheet straight into the
 * expanded state instead of the default peek height.
 */
package app.playlist.sheet;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dalsarel.anplayer.R;

public final class BottomSheetExpander implements DialogInterface.OnShowListener {
  /**
   * The listener holds no state, so this single instance is shared by every dialog.
   */
  public static final BottomSheetExpander INSTANCE = new BottomSheetExpander();

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    final int flag = ExpandedBottomSheetFragment.DEFAULT_FLAG;
    // The cast requires that the listener is only attached to BottomSheetDialog instances.
    final var bottomSheetDialog = (BottomSheetDialog) dialogInterface;
    // design_bottom_sheet is the Material sheet container; when it is absent, the sheet is left as
    // it is.
    final var bottomSheetInternal = (ViewGroup) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
    if (bottomSheetInternal != null) {
      BottomSheetBehavior.from(bottomSheetInternal).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
  }
}
