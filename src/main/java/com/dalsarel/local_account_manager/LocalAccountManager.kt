/*
 * Keeps a list of local accounts as one JSON string in private shared preferences and mirrors it
 * into two observable flows. Each change in addAccount, enableAccount and removeAccount reads the
 * whole stored list, edits it, writes it back through saveAccounts, and then republishes the list
 * and the current account. The current account is the first enabled entry in stored order, or null
 * if none is enabled. Accounts are identified by email plus service.
 */
package com.dalsarel.local_account_manager

import android.content.Context
import com.dalsarel.local_account_manager.model.LocalAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object LocalAccountManager {

    private const val ACCOUNTS_KEY = "accounts"
    private const val PREF_NAME = "local_account_manager_2"

    /**
     * Holds each read-edit-write sequence in the three changing methods, so two concurrent calls
     * cannot each read the old list and lose the other's change; init does not take it.
     */
    private val mutex = Mutex()

    private val _currentAccount = MutableStateFlow<LocalAccount?>(null)
    val currentAccount: StateFlow<LocalAccount?> get() = _currentAccount

    private val _accounts = MutableStateFlow<List<LocalAccount>>(emptyList())
    val accounts: StateFlow<List<LocalAccount>> get() = _accounts

    suspend fun init(context: Context) = withContext(Dispatchers.IO) {
        val accounts = getAccounts(context)
        _accounts.value = accounts
        // Uses the same first-enabled rule as saveAccounts, so observers see matching values after
        // loading and after changes.
        _currentAccount.value = accounts.firstOrNull { it.isEnabled }
    }

    suspend fun addAccount(
        context: Context,
        email: String,
        fullName: String,
        cookies: String?,
        isEnabled: Boolean,
        service: String?,
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val accounts = getAccounts(context)

            // A null service is stored as "" through orEmpty, so calling with null matches a
            // stored entry whose service is "".
            val found = accounts.find { it.email == email && it.service == service.orEmpty() }
            if (found != null) {
                accounts.remove(found)
            }

            // The replacement is appended at the end, so if another enabled account exists, the
            // current account can change after re-adding.
            accounts += LocalAccount(
                email = email,
                fullName = fullName,
                cookies = cookies.orEmpty(),
                isEnabled = isEnabled,
                service = service.orEmpty(),
            )

            saveAccounts(context, accounts)
        }
    }

    /**
     * Callers run this under the mutex, so the persisted list and the published flows stay in
     * step.
     */
    private suspend fun saveAccounts(
        context: Context,
        accounts: List<LocalAccount>,
    ) {
        saveAccountsInPreferences(context, accounts)
        _accounts.value = accounts
        _currentAccount.value = accounts.firstOrNull { it.isEnabled }
    }

    private suspend fun saveAccountsInPreferences(
        context: Context,
        accounts: List<LocalAccount>,
    ) = withContext(Dispatchers.IO) {
        val json = Json.encodeToString(accounts)
        val prefs =
            context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val edit = prefs.edit()
        edit.remove(ACCOUNTS_KEY)
        edit.putString(ACCOUNTS_KEY, json)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        edit.apply()
    }

    private suspend fun getAccounts(context: Context): MutableList<LocalAccount> =
        withContext(Dispatchers.IO) {
            // A missing key gives an empty list, while malformed JSON makes decodeFromString throw
            // to the caller.
            val accounts: MutableList<LocalAccount> = context
                .applicationContext
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(ACCOUNTS_KEY, null)
                ?.let { Json.decodeFromString<MutableList<LocalAccount>>(it) }
                ?: mutableListOf()
            accounts
        }

    private fun getFindAccountPredicate(account: LocalAccount): (LocalAccount) -> Boolean {
        return { it.email == account.email && it.service == account.service }
    }

    suspend fun enableAccount(
        context: Context,
        account: LocalAccount,
        enable: Boolean,
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val accounts = getAccounts(context)
            // Disable all accounts first
            accounts.forEach { it.isEnabled = false }
            // With enable set to false, or no matching account, every account ends up disabled and
            // currentAccount becomes null.
            accounts.find(getFindAccountPredicate(account))?.isEnabled = enable
            saveAccounts(context, accounts)
        }
    }

    suspend fun removeAccount(
        context: Context,
        account: LocalAccount,
    ) = withContext(Dispatchers.IO) {
        mutex.withLock {
            val accounts = getAccounts(context)
            // Removes every entry with the same email and service, not just the first.
            accounts.removeAll(getFindAccountPredicate(account))
            saveAccounts(context, accounts)
        }
    }
}
