/*
 * Holds the views of the plug-in detail screen: a root LinearLayout, a list view typed to
 * extractor configs, and three text views for author, version and website. Nothing here inflates
 * or looks views up; the constructor receives them already built.
 */
package app.ui.bindings;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dalsarel.anplayer.plugin.manager.model.PluginMediaExtractorConfig;
import com.dalsarel.components.view.listview.FixedListView;

/** Binding of layout an_fragment_plugin_detail (built by PluginDetailFragment). */
public final class FragmentPluginDetailBinding implements ViewBinding {
    public final LinearLayout root;
    /**
     * Being typed to PluginMediaExtractorConfig, the list can only be filled with those configs.
     */
    public final FixedListView<PluginMediaExtractorConfig> listView;
    public final TextView authorView;
    public final TextView versionView;
    public final TextView websiteView;

    /**
     * The fields are final and stored without checks, so whoever builds the views must pass each
     * one, non-null, before the binding is used.
     */
    public FragmentPluginDetailBinding(LinearLayout root, FixedListView<PluginMediaExtractorConfig> listView, TextView authorView, TextView versionView, TextView websiteView) {
        this.root = root;
        this.listView = listView;
        this.authorView = authorView;
        this.versionView = versionView;
        this.websiteView = websiteView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
