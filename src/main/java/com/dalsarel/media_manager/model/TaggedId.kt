/*
 * Pairs an id with a tag; equality and hashing cover both.
 */
package com.dalsarel.media_manager.model

data class TaggedId(@JvmField val id: String, @JvmField val tag: String)
