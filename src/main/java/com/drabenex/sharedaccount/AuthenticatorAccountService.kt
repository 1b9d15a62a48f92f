/*
 * Android bound service that exposes a do-nothing account authenticator to AccountManager. onBind
 * hands out the authenticator's binder only for the authenticator intent action. The authenticator
 * is created lazily and kept in a companion field, so every instance of the service shares it. Its
 * addAccount only shows a toast on the main thread, and every other operation returns null.
 */
package com.drabenex.sharedaccount

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast

open class AuthenticatorAccountService : Service() {

    /**
     * Any other action gets a null binder, so a client binding for something else cannot reach the
     * authenticator.
     */
    override fun onBind(intent: Intent): IBinder? = intent.takeIf {
        it.action == AccountManager.ACTION_AUTHENTICATOR_INTENT
    }?.let {
        getAuthenticator().iBinder
    }

    private fun getAuthenticator(): AccountAuthenticatorImpl {
        // Not synchronized, and the stored instance keeps the Context of whichever service
        // instance created it first.
        if (sAccountAuthenticator == null)
            sAccountAuthenticator = AccountAuthenticatorImpl(this)
        return sAccountAuthenticator!!
    }

    private class AccountAuthenticatorImpl(private val context: Context) : AbstractAccountAuthenticator(context) {
        override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?, requiredFeatures: Array<String>?, options: Bundle?): Bundle? {
            // Authenticator callbacks arrive on binder threads, so the toast is posted to the main
            // looper.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, R.string.account_toast, Toast.LENGTH_LONG).show()
            }
            return null
        }

        override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle): Bundle? = null

        override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle? = null

        override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle? = null

        override fun getAuthTokenLabel(authTokenType: String): String? = null

        override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<out String>): Bundle? = null

        override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle? = null
    }

    companion object {
        private var sAccountAuthenticator: AccountAuthenticatorImpl? = null
    }
}
