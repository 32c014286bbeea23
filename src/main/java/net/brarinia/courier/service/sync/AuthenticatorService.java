/*
 * Hands the system account framework the binder of one Authenticator, which onCreate builds before
 * any bind request reaches onBind.
 */
package net.brarinia.courier.service.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 向系统提供同步帐户的认证器（action android.accounts.AccountAuthenticator）
 */
public class AuthenticatorService extends Service {

    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
