package com.dalsarel.media_stream

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import androidx.core.content.IntentCompat
import app.stream.StreamRouteRegistry
import com.dalsarel.anplayer.R
import com.dalsarel.extended_compat.ExtendedCompatService
import com.dalsarel.media_stream.model.VttSubtitle
import com.yanzhenjie.andserver.AndServer
import com.yanzhenjie.andserver.Server
import java.net.InetAddress
import kotlinx.parcelize.Parcelize

/**
 * The cast server: serves each cast stream at `http://<address>:<port>/stream/<id>` (AndServer; the
 * `/stream/{id}` route is StreamRouteRegistry). It listens on every interface of the device, or only
 * on the address in the system property `media_stream.address` when set (runs and tests: loopback).
 */
class MediaStreamService : ExtendedCompatService(30_006, "Media Stream", "", "", R.drawable.ic_launcher) {

    @Parcelize
    data class StreamAction(
        val id: Int,
        val title: String,
        val headers: HashMap<String, String>,
        val port: Int,
        val link: String,
        val stream: Uri,
        val subtitles: List<VttSubtitle>,
    ) : Parcelable

    private var server: Server? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.takeIf { it.action == "action_cast" }
            ?.let { IntentCompat.getParcelableExtra(it, "extra_args", StreamAction::class.java) }
            ?: return START_NOT_STICKY
        // Registered before the server starts so the first request finds it; a repeated id
        // replaces the earlier action.
        StreamRouteRegistry.routes[action.id.toString()] = action
        // Only the first action's port is used; later casts reuse the running server.
        if (server == null) {
            server = AndServer.webServer(this)
                .port(action.port)
                .apply { System.getProperty("media_stream.address")?.let { inetAddress(InetAddress.getByName(it)) } }
                .build()
                .also { it.startup() }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        server?.shutdown()
        // Routes are dropped with the server, so a restarted service serves none until new casts
        // register them.
        StreamRouteRegistry.routes.clear()
        super.onDestroy()
    }
}
