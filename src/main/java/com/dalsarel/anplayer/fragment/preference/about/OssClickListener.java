package com.dalsarel.anplayer.fragment.preference.about;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalsarel.anplayer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Shows the open-source licences of the libraries the app is built on in a dialog.
 */
final class OssClickListener implements View.OnClickListener {

    private final Fragment fragment;

    /**
     * The fragment is kept, not its context, so the context is read when the click comes.
     */
    OssClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Null as the positive button's listener: OK only dismisses the dialog.
        new MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle(R.string.an_oss_licenses)
                .setMessage(R.string.an_oss_licenses_text)
                .setPositiveButton(R.string.an_option_ok, null)
                .show();
    }
}
