package com.dalsarel.anplayer.manager

/**
 * Replaces the whole suggestion list with the given one; an empty list clears it.
 */
public fun AnCoreManager.submitAutoCompletions(autoCompletions: List<String>) {
    this@submitAutoCompletions.autoCompletions.value = autoCompletions
}
