/*
 * Tests two account services under Robolectric. The first test gives a production and a staging
 * SharedAuthenticatorAccountsService the same application context. Each instance stores and reads
 * back its own string. The test ends with two accounts of the games account type in
 * AccountManager. The second test binds AuthenticatorAccountService. Only the authenticator intent
 * yields a binder. Calling addAccount through that binder reports an invalid-response error and
 * posts a toast, which appears once the main looper runs.
 */
package com.drabenex.sharedaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedAccountsTest {
    @Test
    public void productionAndStagingKeepTheirOwnAccounts() {
        Application context = RuntimeEnvironment.getApplication();
        SharedAuthenticatorAccountsService prod = new SharedAuthenticatorAccountsService(context, true);
        SharedAuthenticatorAccountsService staging = new SharedAuthenticatorAccountsService(context, false);
        // Before any setAccounts call, getAccounts returns null.
        assertNull(prod.getAccounts());
        prod.setAccounts("[\"p\"]");
        staging.setAccounts("[\"s\"]");
        assertEquals("[\"p\"]", prod.getAccounts());
        assertEquals("[\"s\"]", staging.getAccounts());
        // One account per instance: the production and staging writes did not land on a single
        // shared account, so the count is two.
        assertEquals(2, AccountManager.get(context).getAccountsByType("com.drabenex.games.account").length);
    }

    @Test
    public void bindGivesTheAuthenticatorWhoseAddAccountShowsTheToast() throws Exception {
        AuthenticatorAccountService service = Robolectric.setupService(AuthenticatorAccountService.class);
        // Any action other than the authenticator intent's gets no binder.
        assertNull(service.onBind(new Intent("other")));
        IBinder binder = service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        // The call below goes through the authenticator binder, which needs the caller to hold
        // this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
        List<Integer> errors = new ArrayList<>();
        // The response keeps only error codes; results and continuation calls are ignored.
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            @Override public void onResult(Bundle value) {}
            @Override public void onRequestContinued() {}
            @Override public void onError(int errorCode, String errorMessage) { errors.add(errorCode); }
        };
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(response, "com.drabenex.games.account", null, null, null);
        // addAccount answers through the response with exactly one error,
        // ERROR_CODE_INVALID_RESPONSE.
        assertEquals(List.of(AccountManager.ERROR_CODE_INVALID_RESPONSE), errors);
        // The toast is posted to the main looper, so it is shown only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A Drabenex account is created by the game", ShadowToast.getTextOfLatestToast());
    }
}
