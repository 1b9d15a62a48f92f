/*
 * Stores the shared accounts string as user data on one AccountManager account of a fixed type.
 * The account's name depends on whether the environment is production or staging. setAccounts
 * first creates that account if it is missing, then writes. Every read and write looks the account
 * up again, and when it is absent a write does nothing and a read returns its default. The class
 * is constructed with a Context and serves as the AccountsService implementation.
 */
package com.drabenex.sharedaccount

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.util.Log

private const val logTag = "SharedAccount"

class SharedAuthenticatorAccountsService(
    private val context: Context,
    private val isProductionEnvironment: Boolean
) : AuthenticatorAccountService(), AccountsService {
    private val accountType: String = "com.drabenex.games.account"
    private val accountName = "Drabenex"
    private val stgAccountName = "Drabenex Staging"
    private val password = "password"

    private var accountManager: AccountManager  = AccountManager.get(context)

    override fun getAccounts(): String? = get(keySharedAccounts)

    override fun setAccounts(accountAsJson: String) {
        Log.d(logTag, "Is Production Env? ${isProductionEnvironment}")
        // The lookup matches both type and environment-specific name, which keeps production and
        // staging accounts apart on one device.
        if(getDrabenexAccountFromAccountManager() == null) {
            createAccountFor(getAccountName())
        }
        saveAccounts(accountAsJson)

    }

    private fun saveAccounts(accessTokensAsJson: String?) {
        save(keySharedAccounts, accessTokensAsJson)
    }

    private fun save(key: String?, value: String?) {
        key?.let {
            getDrabenexAccountFromAccountManager()?.apply {
                try {
                    accountManager.setUserData(this, key, value)
                } catch (e: Exception) {
                    Log.e(logTag, e.message!!)
                }
            }
        }
    }

    /**
     * Returns default, null unless one is passed, when the account is missing or has no value for
     * key.
     */
    private operator fun get(key: String, default: String? = null): String? {
        var cachedValue = default
        getDrabenexAccountFromAccountManager()?.apply {
            val data = accountManager.getUserData(this, key)
            if (data != null) {
                cachedValue = data
            }
        }
        return cachedValue
    }

    private fun getDrabenexAccountFromAccountManager(): Account? = accountManager.getAccountsByType(accountType).firstOrNull { it.name == getAccountName() }

    private fun createAccountFor(accountName: String): Account {
        val accountManager: AccountManager = AccountManager.get(context)
        val account = Account(accountName, accountType)
        accountManager.addAccountExplicitly(account, password, null)
        return account
    }

    /**
     * isProductionEnvironment true gives "Drabenex", false gives "Drabenex Staging".
     */
    private fun getAccountName() = if (isProductionEnvironment) accountName else stgAccountName


}
