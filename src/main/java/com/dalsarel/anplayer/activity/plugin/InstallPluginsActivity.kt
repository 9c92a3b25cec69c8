/*
 * Shows a progress screen while a plugin URI is installed through the view model, and lets
 * suspended callers wait for it. `startAndAwait` adds a continuation to a shared companion list
 * and starts the activity with the URI. `onCreate` begins the install, shows the current file
 * name, logs `PluginManager` errors, and, when `busy` emits true, resumes and clears every waiter,
 * then finishes.
 */
package com.dalsarel.anplayer.activity.plugin

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import listeners.ViewBindingActivity
import com.dalsarel.anplayer.R
import com.dalsarel.anplayer.manager.AnLogger
import com.dalsarel.anplayer.plugin.manager.PluginManager
import app.ui.bindings.AnActivityInstallingPluginsBinding
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class InstallPluginsActivity : ViewBindingActivity<AnActivityInstallingPluginsBinding>() {

    private val viewModel: InstallPluginsActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a data URI there is nothing to install, so the activity closes before any
        // collector starts.
        val uri = intent?.data ?: run {
            finish()
            return
        }

        // Each flow is collected in its own child coroutine, so one collection never blocks
        // another. All of them are cancelled with the lifecycle scope.
        lifecycleScope.launch {
            launch {
                viewModel.currentFileName.collectLatest { fileName ->
                    binding?.run {
                        tvName.setText(
                            getString(
                                R.string.an_plugin_installing,
                                fileName,
                            )
                        )
                    }
                }
            }
            launch { PluginManager.errors.collect(AnLogger::logError) }
            launch {
                viewModel.busy.collect { done ->
                    if (done) {
                        // The list is cleared after resuming so that a later completion cannot
                        // resume the same continuations a second time. Resuming a continuation
                        // twice throws.
                        waiters.forEach { it.resume(Unit) }
                        waiters.clear()
                        finish()
                    }
                }
            }
        }

        viewModel.install(this@InstallPluginsActivity, uri)
    }

    override fun onBackPressed() {
        // back action is disabled
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A URI delivered to an already running instance is installed by the same view model.
        intent?.data?.let { viewModel.install(this, it) }
    }

    override fun inflateBinding(inflater: LayoutInflater) = AnActivityInstallingPluginsBinding.inflate(inflater)

    companion object {
        // callers suspended until the installation completes
        private val waiters = mutableListOf<Continuation<Unit>>()

        suspend fun startAndAwait(context: Context, uri: Uri) {
            // The continuation is registered before `startActivity`, so it is already in the list
            // when the completion signal arrives.
            suspendCancellableCoroutine { continuation ->
                waiters.add(continuation)

                context.startActivity(
                    Intent(
                        context,
                        InstallPluginsActivity::class.java,
                    ).apply {
                        data = uri
                        // This flag is required when `context` is not an Activity, for example an
                        // application context.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    },
                )
            }
        }
    }
}
