/*
 * Provides a dispatcher base with a use count and a growable circular task queue. Callers enqueue
 * tasks and drain them one at a time through processNextEvent or processNextTask. Increments and
 * decrements must be paired with the same flag. When the count falls to zero after any ordinary
 * use, shutdown runs. One Long holds two counters: unconfined uses in the high 32 bits and
 * ordinary uses in the low bits.
 */
package app.eventloop

import internals.ArrayQueue
import kotlinx.coroutines.CoroutineDispatcher

public abstract class EventLoop : CoroutineDispatcher() {

    /**
     * 使用计数：普通使用每次加 1，unconfined 使用每次加 2^32
     */
    @JvmField
    public var useCount: Long = ZERO.toLong()

    /**
     * 非 unconfined 的使用计入后置为 true；使用计数降到零时据此调用 [shutdown]
     */
    @JvmField
    public var shutdownPending: Boolean = false

    /**
     * 任务队列（环形数组）
     */
    @JvmField
    public var queue: ArrayQueue<QueuedTask<*>>? = null

    /**
     * 处理队列中的下一个任务；处理了任务时返回 0，否则返回 [Long.MAX_VALUE]
     */
    public open fun processNextEvent(): Long {
        return if (processNextTask()) {
            ZERO.toLong()
        } else Long.MAX_VALUE
    }

    /**
     * True only when an unconfined use is counted; for example, three ordinary uses give 3, which
     * is below 2^32, so the result is false.
     */
    public fun isActive(): Boolean = useCount >= unitFor(unconfined = true)

    public fun incrementUseCount(unconfined: Boolean = false) {
        useCount += unitFor(unconfined)
        if (!unconfined) shutdownPending = true
    }

    public fun decrementUseCount(unconfined: Boolean = false) {
        useCount -= unitFor(unconfined)
        // Any remaining use, ordinary or unconfined, keeps the loop open.
        if (useCount > 0) return
        // 使用计数降到零且已置 shutdownPending 时，关闭事件循环
        if (shutdownPending) shutdown()
    }

    public fun enqueue(task: QueuedTask<*>) {
        val queue = queue ?: ArrayQueue<QueuedTask<*>>().also { queue = it }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // Masking by size minus one wraps the index, which relies on the array length being a
        // power of two; for example, tail 15 in a 16-slot array becomes 0.
        val newTail = (tail + 1) and (elements.size - 1)
        queue.tail = newTail
        val head = queue.head
        // 队列已满：容量翻倍，元素按原顺序移到新数组开头
        if (newTail == head) {
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            // Copies head to the end into the front, then slot 0 up to head after it. For example,
            // with size 4 and head 2, slots 2 and 3 go to 0 and 1, slots 0 and 1 go to 2 and 3,
            // and the tail becomes 4.
            elements.copyInto(newElements, startIndex = head)
            val currentElements = queue.elements
            val currentHead = queue.head
            currentElements.copyInto(newElements, currentElements.size - currentHead, endIndex = currentHead)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }

    public open fun shutdown() {}

    /**
     * unconfined 时返回 2^32，否则返回 1
     */
    public fun unitFor(unconfined: Boolean): Long = (if (unconfined) 1L shl 32 else 1L)

    /**
     * 从环形队列头部取出一个任务并执行；没有任务时返回 false
     */
    public fun processNextTask(): Boolean {
        val queue = queue ?: return false
        var element: Any? = null
        val head = queue.head
        // Equal head and tail mean empty, because enqueue grows the array as soon as they would
        // meet when full.
        if (head != queue.tail) {
            val elements = queue.elements
            element = elements[head]
            // Clearing the slot drops the queue's reference to the task.
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
        }
        val task = element as QueuedTask<*>? ?: return false
        // The task runs only after its slot is freed and head has advanced, so a task that
        // enqueues more work sees consistent indices.
        task.run()
        return true
    }

    public companion object {
        public const val ZERO: Int = 0
    }
}
