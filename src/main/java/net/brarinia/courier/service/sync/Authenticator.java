/*
 * Account authenticator backing the sync account, and it supports no authentication operation.
 * addAccount and confirmCredentials return null, so callers get no result bundle. editProperties
 * and the token, label, credential and feature methods throw UnsupportedOperationException.
 */
package net.brarinia.courier.service.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

/**
 * 同步帐户的认证器。帐户只用于SyncAdapter保活，不保存凭证，所有认证操作均不支持。
 */
public class Authenticator extends AbstractAccountAuthenticator {

    public Authenticator(Context context) {
        // The context is handed only to the framework base class and is not kept here.
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    /**
     * 帐户由BrariniaSync通过addAccountExplicitly添加，不从系统设置添加
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        // Returns null without calling response, so no setup screen or result is produced from
        // this path.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) throws NetworkErrorException {
        // Tokens are never issued, so any token request fails immediately with an exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        // Feature queries throw rather than answering, so a caller that filters accounts by
        // feature gets an exception.
        throw new UnsupportedOperationException();
    }
}
