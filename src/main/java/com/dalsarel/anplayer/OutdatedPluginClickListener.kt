/*
 * Handles a click on an outdated-plugin notice by removing the notice's view from its parent
 * layout and then opening the plugin install screen for the update's download URI. The install
 * screen is started and awaited inside a coroutine on the activity's lifecycle scope.
 */
package com.dalsarel.anplayer

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.dalsarel.anplayer.activity.plugin.InstallPluginsActivity
import com.dalsarel.anplayer.plugin.manager.model.PluginConfig
import com.dalsarel.anplayer.plugin.manager.model.PluginUpdateConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OutdatedPluginClickListener(
    private val view: FrameLayout,
    private val activity: MainActivity,
    private val pluginEntry: Map.Entry<PluginConfig, PluginUpdateConfig>
) : View.OnClickListener {

    override fun onClick(viewOnClick: View) {
        // The view must still have a ViewGroup parent when clicked. Removing it here hides the
        // notice before the install flow starts.
        val parent = view.parent as ViewGroup
        parent.removeView(view)

        // The coroutine runs on the main dispatcher of the activity's lifecycle scope, so the
        // awaited install is tied to the activity rather than to the removed view.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            InstallPluginsActivity.startAndAwait(
                viewOnClick.context,
                Uri.parse(pluginEntry.value.downloadUri)
            )
        }
    }

}
