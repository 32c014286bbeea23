package com.briteria.heberer.ipaikuaidi.express.activity;

import android.app.Activity;

import stubserver.StubServer;

/** Opens ExpressOrderTest's real login to the tests of other packages. */
public final class ExpressAccess {
    private ExpressAccess() {
    }

    public static Activity logIn(StubServer server, String phone) {
        return ExpressOrderTest.logIn(server, phone);
    }
}
