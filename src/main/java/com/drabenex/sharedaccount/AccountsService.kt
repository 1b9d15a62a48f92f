/*
 * Contract for reading and writing the shared accounts payload as one string.
 */
package com.drabenex.sharedaccount

interface AccountsService {
    fun getAccounts(): String?

    fun setAccounts(accounts: String)
}
