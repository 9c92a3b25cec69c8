/*
 * Wraps AddAccountBlock in AnCoreManager.loaderDuring, forwarding the cookies, email, full name
 * and extractor config unchanged; the block builds and stores the account, and any failure comes
 * back logged in its Result.
 */
package com.dalsarel.anplayer.fragment.preference.plugin.account

import android.content.Context
import com.dalsarel.anplayer.manager.AnCoreManager
import com.dalsarel.anplayer.plugin.manager.model.PluginMediaExtractorConfig

class AddAccountLoader(
    private val context: Context,
    private val cookies: String,
    private val email: String,
    private val fullName: String,
    private val config: PluginMediaExtractorConfig,
) {
    suspend operator fun invoke() = AnCoreManager.loaderDuring {
        AddAccountBlock(
            context = context,
            cookies = cookies,
            email = email,
            fullName = fullName,
            config = config
        ).invoke()
    }
}
