/*
 * Returns a producer lambda that always yields the same fragment, fitting the owner-producer
 * helpers in this package.
 */
package com.dalsarel.anplayer.fragment.player.audio

import androidx.fragment.app.Fragment

inline fun Fragment.ownerProducer(): () -> Fragment = { this }
