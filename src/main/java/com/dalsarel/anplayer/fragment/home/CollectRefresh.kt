/*
 * Passes each consume request to refresh; collecting this shared flow never returns.
 */
package com.dalsarel.anplayer.fragment.home

import com.dalsarel.anplayer.manager.AnCoreManager

suspend fun HomeFragmentViewModel.collectRefresh(): Nothing = AnCoreManager.consumeRequests.collect(RefreshCollector(this))
