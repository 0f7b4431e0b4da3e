// Stand-in for Facebook Account Kit (phone sign-in, a discontinued service). Plain: nobody is
// ever logged in, so there is no access token and the current account is reported as an error.
package com.facebook.accountkit;

import android.os.Handler;
import android.os.Looper;

public final class AccountKit {
    private AccountKit() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public static void logOut() {
    }

    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new AccountKitError("No user is logged in to Account Kit"));
            }
        });
    }
}
