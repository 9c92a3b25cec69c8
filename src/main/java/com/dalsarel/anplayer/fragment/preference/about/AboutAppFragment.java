/*
 * Sets up an "about" screen. It shows the last-update text from a string resource and the
 * installed version name from the package manager, renders the changelog string as Markdown, and
 * attaches click listeners to three buttons. createViewBinding builds the binding by looking up
 * six child views in a fixed order and fails on the first one missing. Checked exceptions raised
 * while filling the views are rethrown unchanged, without being wrapped, through sneakyThrow.
 */
package com.dalsarel.anplayer.fragment.preference.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dalsarel.anplayer.fragment.base.AnFragment;

import playerlisteners.ActionClickListener;

import io.noties.markwon.Markwon;

import listeners.TosAcceptClickListener;

import app.ui.bindings.FragmentPrefAboutAppBinding;

public final class AboutAppFragment extends AnFragment<FragmentPrefAboutAppBinding> {

    /**
     * Each block reads this.binding on its own, so when no binding exists, no text is set and no
     * listener is attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            ViewBinding viewBinding = this.binding;
            if (viewBinding != null) {
                FragmentPrefAboutAppBinding aboutBinding = (FragmentPrefAboutAppBinding) viewBinding;
                aboutBinding.tvLastUpdate.setText(getString(com.dalsarel.anplayer.R.string.an_last_update_date));
                TextView tvVersion = aboutBinding.tvVersion;
                Context context = requireContext();
                // Flags 0 asks for no optional package details; getPackageInfo declares the
                // checked NameNotFoundException, which is why the whole body sits in the try.
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                tvVersion.setText(versionName);
                TextView tvChangelogs = aboutBinding.tvChangelogs;
                // Markwon.create builds a fresh instance on every call; setMarkdown parses the
                // resource text and puts the styled result into the TextView.
                Markwon.create(requireContext()).setMarkdown(tvChangelogs, getString(com.dalsarel.anplayer.R.string.an_changelogs));
            }
            ViewBinding clickBinding = this.binding;
            if (clickBinding != null) {
                FragmentPrefAboutAppBinding aboutBinding = (FragmentPrefAboutAppBinding) clickBinding;
                // Each listener receives this fragment; the integer arguments are passed through
                // as they stand.
                aboutBinding.btTerms.setOnClickListener(new ActionClickListener(this, 2));
                aboutBinding.btOss.setOnClickListener(new OssClickListener(this));
                aboutBinding.btAllLogs.setOnClickListener(new TosAcceptClickListener(this, 3));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * missingId is set to the next ID before each lookup, so a null result leaves it naming the
     * view that failed. For example, if bt_all_logs is found but bt_oss is not, the chain stops
     * with missingId = bt_oss and the message ends with the full resource name, such as
     * "<package>:id/bt_oss".
     */
    @Override
    public FragmentPrefAboutAppBinding createViewBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.dalsarel.anplayer.R.layout.an_fragment_pref_about_app, container, false);
        int missingId = com.dalsarel.anplayer.R.id.bt_all_logs;
        MaterialButton btAllLogs = (MaterialButton) ViewBindings.findChildViewById(view, com.dalsarel.anplayer.R.id.bt_all_logs);
        if (btAllLogs != null) {
            missingId = com.dalsarel.anplayer.R.id.bt_oss;
            MaterialButton btOss = (MaterialButton) ViewBindings.findChildViewById(view, com.dalsarel.anplayer.R.id.bt_oss);
            if (btOss != null) {
                missingId = com.dalsarel.anplayer.R.id.bt_terms;
                MaterialButton btTerms = (MaterialButton) ViewBindings.findChildViewById(view, com.dalsarel.anplayer.R.id.bt_terms);
                if (btTerms != null) {
                    missingId = com.dalsarel.anplayer.R.id.tv_changelogs;
                    TextView tvChangelogs = (TextView) ViewBindings.findChildViewById(view, com.dalsarel.anplayer.R.id.tv_changelogs);
                    if (tvChangelogs != null) {
                        missingId = com.dalsarel.anplayer.R.id.tv_last_update;
                        TextView tvLastUpdate = (TextView) ViewBindings.findChildViewById(view, com.dalsarel.anplayer.R.id.tv_last_update);
                        if (tvLastUpdate != null) {
                            missingId = com.dalsarel.anplayer.R.id.tv_version;
                            TextView tvVersion = (TextView) ViewBindings.findChildViewById(view, com.dalsarel.anplayer.R.id.tv_version);
                            if (tvVersion != null) {
                                // The layout's root must be a LinearLayout, or this cast throws
                                // ClassCastException.
                                return new FragmentPrefAboutAppBinding((LinearLayout) view, btAllLogs, btOss, btTerms, tvChangelogs, tvLastUpdate, tvVersion);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public String getTitle() {
        // Fragment.getString resolves through the attached context, so it throws
        // IllegalStateException if the fragment is not attached.
        String title = getString(com.dalsarel.anplayer.R.string.an_fragment_title_about_app);
        return title;
    }

    /**
     * T is erased, so the cast is unchecked and any Throwable escapes without a throws clause. The
     * declared return type lets callers write "throw sneakyThrow(x)", even though this method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
