/*
 * Reacts to a check box toggle on the batch download fragment. It calls c_2.n with the fragment
 * and an empty string, then stores the inverse of the checked state in the fragment's isLoaded
 * field, so checking the box sets it false.
 */
package app.download.ui;

import android.widget.CompoundButton;

import com.dalsarel.anplayer.fragment.online.download.BatchDownloadFragment;

import z4.c_2;

public final class DownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final BatchDownloadFragment fragment;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        BatchDownloadFragment fragment = this.fragment;
        int defaultValue = BatchDownloadFragment.DEFAULT_VALUE;
        c_2.n(fragment, "");
        fragment.isLoaded = !isChecked;
    }

    public DownloadCheckListener(BatchDownloadFragment batchDownloadFragment) {
        this.fragment = batchDownloadFragment;
    }
}
