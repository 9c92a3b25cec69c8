/*
 * Gathers shared constants and small static helpers, and also acts as an empty implementation of
 * several interfaces. As a memory cache it keeps nothing: lookups return null, and puts and trims
 * do nothing. The companion holds the following. Styled-attribute ids, lock-state symbols with
 * shared holders, and groups of HTTP method names. Helpers for building and intercepting
 * coroutines, mapping results to completion states, boxing reflected classes, formatted checks,
 * binder identity retries and colon-joined keys. The helpers share no mutable state and can be
 * called in any order.
 */
package ads.internal

import android.graphics.Bitmap
import android.os.Binder
import app.eventloop.CompletedExceptionally
import app.eventloop.CompletedWithCancellation
import app.functions.Func1
import app.functions.Function2
import binder.BinderCallable
import cache.RealMemoryCache
import cache.StrongMemoryCache
import classes.ClassBasedDeclarationContainer
import coil.memory.MemoryCache
import com.google.common.base.VerifyException
import com.dalsarel.anplayer.R
import coroutines.Continuation
import factory.ObjectFactories
import factory.ObjectFactory
import http.RequestPolicy
import internals.Symbol
import java.util.concurrent.ConcurrentHashMap
import kotlin.Result
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.`IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$3`
import kotlin.coroutines.intrinsics.`IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$4`
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.MutexImpl
import platform.PlatformImplementationsKt
import reflect.KClass
import result.ResultUtils
import sync.LockState
import sync.Mutex
import text.Strings

public open class IntrinsicsKt() : ValueProvider, ObjectFactory, StrongMemoryCache, RequestPolicy {

    /**
     * The factories argument is not stored, so this builds the same object as the primary
     * constructor.
     */
    constructor(factories: ObjectFactories) : this()

    /**
     * Each call returns a new thread-safe map, so callers never share one through this method.
     */
    override fun createMap(): Any = ConcurrentHashMap<Any, Any>()

    override fun onTrimMemory(level: Int) {
    }

    /**
     * Returns null for every key, so every lookup is a miss.
     */
    override fun getCachedValue(key: MemoryCache.Key): RealMemoryCache.Value? = null

    override fun putCachedBitmap(key: MemoryCache.Key, bitmap: Bitmap, shouldSetValue: Boolean) {

    }

    companion object {
        @JvmField
        val INSTANCE = IntrinsicsKt()

        @JvmField
        val PANEL_ATTRS = intArrayOf(
            R.attr.umanoAnchorPoint,
            R.attr.umanoClipPanel,
            R.attr.umanoDragView,
            R.attr.umanoFadeColor,
            R.attr.umanoFlingVelocity,
            R.attr.umanoInitialState,
            R.attr.umanoOverlay,
            R.attr.umanoPanelHeight,
            R.attr.umanoParallaxOffset,
            R.attr.umanoScrollInterpolator,
            R.attr.umanoScrollableView,
            R.attr.umanoShadowHeight
        )

        @JvmField
        val UNLOCK_FAIL_STATE = Symbol("UNLOCK_FAIL");
        @JvmField
        val LOCKED_STATE = Symbol("LOCKED");
        @JvmField
        val UNLOCKED_STATE = Symbol("UNLOCKED");

        /**
         * Shared LockState objects wrapping the locked and unlocked symbols.
         */
        @JvmField
        val LOCKED_HOLDER = LockState(LOCKED_STATE)
        @JvmField
        val UNLOCKED_HOLDER = LockState(UNLOCKED_STATE)


        /**
         * Separate objects from INSTANCE and from each other, even though all are built alike.
         */
        @JvmField
        val DEFAULT_INSTANCE = IntrinsicsKt()
        @JvmField
        val EMPTY_INSTANCE = IntrinsicsKt()

        /**
         * Method names are split into groups that containsIgnoreCase can test against; for
         * example, "post" matches POST_PUT_METHODS.
         */
        @JvmField
        val GET_METHODS = arrayOf(
            "GET"
        )
        @JvmField
        val POST_PUT_METHODS = arrayOf(
            "POST", "PUT"
        )
        @JvmField
        val OTHER_METHODS = arrayOf(
            "HEAD", "OPTIONS", "DELETE", "TRACE", "CONNECT"
        )


        @JvmField
        val PATCH_METHODS = arrayOf(
            "PATCH"
        )

        /**
         * Creates a [Mutex]; it starts locked when [locked] is true.
         */
        @JvmStatic
        fun createMutex(locked: Boolean = false): Mutex = MutexImpl(locked)

        /**
         * 把 [throwable] 作为被压制的异常加到 [e] 上；两者是同一个对象时不做处理
         */
        @JvmStatic
        fun addSuppressedSafe(e: Throwable, throwable: Throwable) {
            // Identity check, not equals: it skips adding an exception as suppressed to itself,
            // which Throwable.addSuppressed rejects.
            if (e !== throwable) {
                PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(e, throwable)
            }
        }

        /**
         * Creates an unintercepted coroutine that runs this suspend function with [value],
         * reporting its result to [completion].
         */
        @JvmStatic
        fun Function2<Any, Continuation<*>, Any>.createCoroutine(value: Any?, completion: Continuation<*>): Continuation<*> =
            if (this is BaseContinuationImpl)
                /**
                 * A compiled suspend lambda builds its own continuation bound to the argument and
                 * completion.
                 */
                create(value, completion)
            else {
                val context = completion.context
                // Other functions get a wrapper; the empty context uses the variant that takes no
                // context, and any other context is passed into the second variant.
                if (context === EmptyCoroutineContext)
                    `IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$3`(
                        completion, this, value
                    )
                else `IntrinsicsKt__IntrinsicsJvmKt$createCoroutineUnintercepted$$inlined$createCoroutineFromSuspendFunction$IntrinsicsKt__IntrinsicsJvmKt$4`(
                    completion, context, this, value
                )
            }

        @JvmStatic
        fun KClass<*>.getJavaClass(): Class<*> {
            // Only works for KClass objects that are ClassBasedDeclarationContainer; any other
            // KClass throws ClassCastException.
            return (this as ClassBasedDeclarationContainer).jClass
        }

        @JvmStatic
        fun KClass<*>.getBoxedJavaClass(): Class<*> {
            val x: Class<*> = (this as ClassBasedDeclarationContainer).jClass
            // Reference types return unchanged, while primitives map to their wrapper; for
            // example, int gives java.lang.Integer and void gives java.lang.Void.
            if (!x.isPrimitive) return x
            when (x.name) {
                "boolean" -> return Boolean::class.javaObjectType
                "char" -> return Char::class.javaObjectType
                "byte" -> return Byte::class.javaObjectType
                "short" -> return Short::class.javaObjectType
                "int" -> return Int::class.javaObjectType
                "float" -> return Float::class.javaObjectType
                "long" -> return Long::class.javaObjectType
                "double" -> return Double::class.javaObjectType
                "void" -> return Void::class.java
                else -> return x
            }
        }

        /**
         * Only a ContinuationImpl is intercepted; any other continuation is returned as c itself.
         */
        @JvmStatic
        fun intercepted(c: Continuation<*>): Continuation<*> = (c as? ContinuationImpl)?.intercepted() ?: c

        @JvmStatic
        fun containsIgnoreCase(array: Array<String>, value: String): Boolean {
            // Linear case-insensitive scan that stops at the first match; an empty array gives
            // false.
            for (str in array) {
                if (str.equals(value, ignoreCase = true)) {
                    return true
                }
            }
            return false
        }

        /**
         * Turns a [CompletedExceptionally] state back into a failed result; other values pass through.
         */
        @JvmStatic
        fun unwrapValue(value: Any?, continuation: Continuation<*>?): Any? =
            if (value is CompletedExceptionally) ResultUtils.createFailure(value.cause) else value

        /**
         * Turns a result into a completion state: a failure becomes [CompletedExceptionally];
         * a success is wrapped together with [completion] when a handler is given, else returned as is.
         */
        @JvmStatic
        fun wrapResult(value: Result<Any?>, completion: Func1<*, *>?): Any? {
            // A failure wins: its exception becomes CompletedExceptionally whether or not a
            // handler is given.
            val exceptionOrNull = value.exceptionOrNull()
            return if (exceptionOrNull != null) CompletedExceptionally(
                exceptionOrNull
            ) else if (completion != null) CompletedWithCancellation(value.getOrNull(), completion) else value.getOrNull()
        }


        @JvmStatic
        fun verifyCondition(condition: Boolean, errorMessageTemplate: String?, arg: Any?): Unit {
            if (!condition) {
                // The message is only formatted when the check fails, so passing checks do no
                // string work.
                throw VerifyException(Strings.lenientFormat(errorMessageTemplate, arg))
            }
        }

        @JvmStatic
        fun valueToOrdinal(value: Int): Int {
            // The value 1 is rejected, and other values shift down by two, so 4 gives 2.
            if (value == 1) {
                throw IllegalArgumentException("Can't get the number of an unknown enum value.")
            } else {
                return -2 + value
            }
        }

        @JvmStatic
        fun runAsSelf(callable: BinderCallable): Any? {
            // First runs with the caller's identity. On SecurityException it retries once under
            // this process's own identity. The finally block restores the caller's identity even
            // if the retry throws, and a second SecurityException propagates.
            return try {
                callable.call()
            } catch (e: SecurityException) {
                val ident = Binder.clearCallingIdentity()
                try {
                    callable.call()
                } finally {
                    Binder.restoreCallingIdentity(ident)
                }
            }
        }

        @JvmStatic
        fun buildKey2(namespace: String, name: String?): String {
            // A null name is written as the text null, so ("ns", null) gives "ns:null".
            return "$namespace:${name}"
        }

        @JvmStatic
        fun buildKey3(namespace: String, deviceId: String?, name: String?): String {
            // Parts are joined by colons in the order namespace, device, name, and nulls render as
            // null.
            return "$namespace:${deviceId}:${name}"
        }

        @JvmStatic
        fun mapOrdinal(value: Int): Int {
            // Inputs 0 to 5 map to 2 to 7 by adding two; any other value, including negatives,
            // yields 0.
            return when (value) {
                0 -> 2
                1 -> 3
                2 -> 4
                3 -> 5
                4 -> 6
                5 -> 7
                else -> 0
            }
        }
    }

}
