package com.dalsarel.anplayer.manager

import com.dalsarel.anplayer.manager.AnCoreManager.ConsumeCounter
import kotlinx.coroutines.launch

private suspend fun AnCoreManager.refresh() {
    // Set before emitting so the flag is already on when counters report back.
    fullScreen.value = true

    // The flag stays set while fewer requests were consumed than there are subscribers.
    consumeRequests.emit(
        ConsumeCounter { totalConsumed ->
            scope.launch {
                fullScreen.value = totalConsumed < consumeRequests.subscriptionCount.value
            }
        }
    )
}
