/*
 * Runs the account blocks of the plug-in accounts screen directly against LocalAccountManager. Two
 * accounts are added for the local_media extractor, the second is activated and then deleted. The
 * test checks the stored fields and that the first account becomes current on add. It also checks
 * that deleting the current account leaves no current one.
 */
package com.dalsarel.anplayer.pluginui

import com.dalsarel.anplayer.fragment.preference.plugin.account.ActivateAccountBlock
import com.dalsarel.anplayer.fragment.preference.plugin.account.AddAccountBlock
import com.dalsarel.anplayer.fragment.preference.plugin.account.DeleteAccountBlock
import com.dalsarel.anplayer.plugin.manager.model.PluginMediaExtractorConfig
import com.dalsarel.local_account_manager.LocalAccountManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PluginUiAccountsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Only the extractor code is set; the accounts' service is expected to be this value.
     */
    private val config = PluginMediaExtractorConfig(extractorCode = "local_media")

    @Test
    fun addActivateAndDeleteAccounts() = runBlocking {
        LocalAccountManager.init(context)
        // The cookie text has a leading space and an empty segment; both are expected to be
        // dropped, giving "sid=1; theme=dark".
        AddAccountBlock(context, " sid=1; ;theme=dark", "ann@localhost", "Ann", config).invoke()
        AddAccountBlock(context, "sid=2", "bob@localhost", "Bob", config).invoke()
        val (ann, bob) = LocalAccountManager.accounts.value
        // The WebView's cookie string is kept as a header the plug-in can send as is.
        assertEquals(listOf("Ann", "ann@localhost", "sid=1; theme=dark", "local_media"), listOf(ann.fullName, ann.email, ann.cookies, ann.service))
        // The first account becomes the current one.
        assertEquals(ann, LocalAccountManager.currentAccount.value)
        ActivateAccountBlock(context, bob, true).invoke()
        assertEquals("Bob", LocalAccountManager.currentAccount.value?.fullName)
        DeleteAccountBlock(context, bob).invoke()
        assertEquals(listOf("Ann"), LocalAccountManager.accounts.value.map { it.fullName })
        // Deleting the current account clears the current account; it does not fall back to the
        // remaining one.
        assertTrue(LocalAccountManager.currentAccount.value == null)
    }
}
