/*
 * Stand-in for Google sign-in (google-api-client-android's GoogleAccountCredential, whose tokens
 * come from Google Play services' GoogleAuthUtil, which cannot run here). A plain stand-in: an
 * account of type com.google that is on the device gets a token; with none selected, asking for
 * a token needs the user to pick an account (UserRecoverableAuthIOException with the chooser).
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private final Context context;
    private final String scope;
    private Account selectedAccount;

    public GoogleAccountCredential(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, "oauth2: " + String.join(" ", scopes));
    }

    /** Selects the device's Google account of that name, or none. */
    public final GoogleAccountCredential setSelectedAccountName(String accountName) {
        selectedAccount = null;
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                selectedAccount = account;
            }
        }
        return this;
    }

    public final String getSelectedAccountName() {
        return selectedAccount == null ? null : selectedAccount.name;
    }

    public String getToken() throws IOException {
        if (selectedAccount == null) {
            throw new UserRecoverableAuthIOException(new UserRecoverableAuthException("NeedPermission",
                    AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null)));
        }
        return "standin-" + selectedAccount.name + "-" + scope.hashCode();
    }

    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(r -> r.getHeaders().setAuthorization("Bearer " + getToken()));
    }
}
