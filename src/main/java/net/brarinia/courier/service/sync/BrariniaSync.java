/*
 * Registers the app's sync account only once. If the account manager has no account of the type,
 * it adds one with no password or extras. It then marks the account syncable for the content
 * authority, turns on automatic sync and schedules a periodic sync with an empty extras bundle.
 * All the work runs in the constructor, so creating an instance is the whole call.
 */
package net.brarinia.courier.service.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

public class BrariniaSync {

    public BrariniaSync(Context context){
        String AccaunType = "com.briteria.heberer.ipaikuaidi.express.type";
        String ContentAuthority = "com.briteria.heberer.ipaikuaidi.express.provider";
        // addPeriodicSync takes its period in seconds.
        long SYNC_FREQUENCY = 10;  // 秒

        Account newAccount = new Account("阿拉递", AccaunType);
        //获取用于管理帐号的类
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        if( accountManager == null )
            return;

        // 检查系统中是否存在指定类型的帐户
        Account[] accounts = accountManager.getAccountsByType(AccaunType);
        // Any existing account of this type, whatever its name, skips the whole block, so the sync
        // settings are applied only when the account is first created.
        if( accounts.length < 1 ) {     //不存在则创建帐户

            /**
             * 创建新帐户
             *
             *. addAccountExplicitly (Account account, String password, Bundle userdata)
             * var.account:待添加的用户帐户，当帐户已经存在时不进行添加操作
             * var.passworld:帐户凭证，一般可指定为空
             * var.userdata:与帐户相关的可选信息，例如使用次帐户登录的用户名
             *
             */
            accountManager.addAccountExplicitly(newAccount, null, null);

            //设置同步帐户为可同步
            ContentResolver.setIsSyncable(newAccount, ContentAuthority, 1);
            // 设置自动同步
            ContentResolver.setSyncAutomatically(newAccount, ContentAuthority, true);
            // 设置周期同步
            ContentResolver.addPeriodicSync(newAccount, ContentAuthority, Bundle.EMPTY, SYNC_FREQUENCY);

        }
    }
}
