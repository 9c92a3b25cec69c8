/*
 * Serves HTTP requests whose path, after "/stream/", is a key of the shared routes map. intercept
 * claims only such requests. The handler then reads the same entry again, learns the source's
 * content length, and streams the source as the response body with the entry's headers. routes is
 * a public mutable map, so any code can add or drop ids at any time. If an id is removed between
 * intercept and handle, getValue throws instead of answering.
 */
package app.stream

import com.dalsarel.media_stream.MediaStreamService
import com.dalsarel.media_stream.util.ProgressiveHttpStream
import com.dalsarel.media_stream.util.getContentLength
import com.yanzhenjie.andserver.framework.body.StreamBody
import com.yanzhenjie.andserver.framework.handler.HandlerAdapter
import com.yanzhenjie.andserver.framework.handler.RequestHandler
import com.yanzhenjie.andserver.http.HttpRequest
import com.yanzhenjie.andserver.http.HttpResponse
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking

/**
 * AndServer handler of `/stream/{id}`: serves the source of the stream registered under that id.
 */
class StreamRouteRegistry : HandlerAdapter {

    /**
     * removePrefix leaves a path without the prefix unchanged, so "/stream/abc" looks up "abc",
     * while "/other/abc" is looked up whole and matches only a key equal to it.
     */
    override fun intercept(request: HttpRequest) = routes.containsKey(request.path.removePrefix("/stream/"))

    override fun getHandler(request: HttpRequest): RequestHandler = object : RequestHandler {
        // With no ETag and a last-modified of -1, the handler offers no validator, so every
        // request is answered with the full body.
        override fun getETag(request: HttpRequest): String? = null

        override fun getLastModified(request: HttpRequest) = -1L

        override fun handle(request: HttpRequest, response: HttpResponse): com.yanzhenjie.andserver.framework.view.View? {
            val action = routes.getValue(request.path.removePrefix("/stream/"))
            // runBlocking holds the server's request thread until the length is known; the length
            // is fetched for the stream's string form with the same headers the body uses.
            val length = runBlocking { getContentLength(action.stream.toString(), action.headers) }
            // The body reads the source progressively as the client consumes it, and the response
            // is given the length found above.
            response.setBody(StreamBody(ProgressiveHttpStream(action.stream, action.headers), length, null))
            // The body alone makes up the response, so no view is returned for rendering.
            return null
        }
    }

    /**
     * Keeping the map in the companion makes every handler instance share one table; being
     * concurrent, it can be read by server threads while other threads change it, without a lock.
     */
    companion object {
        /** The streams being cast, by the id of their link. */
        val routes = ConcurrentHashMap<String, MediaStreamService.StreamAction>()
    }
}
