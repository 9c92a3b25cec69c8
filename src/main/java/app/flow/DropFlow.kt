package app.flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.`FlowKt__LimitKt$drop$2$1`

/**
 * A [Flow] that drops a specified [limit] of elements from the start of the upstream.
 */
public class DropFlow<T>(
    @JvmField public val upstream: Flow<T>,
    @JvmField public val limit: Int
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        // Each collect gets a new counter, so every collection skips its own first limit elements.
        upstream.collect(`FlowKt__LimitKt$drop$2$1`(Ref.IntRef(), limit, collector))
    }
}
