/*
 * Key of the account user-data entry that holds the shared accounts string.
 */
package com.drabenex.sharedaccount

internal const val keySharedAccounts = "shared_accounts"
