/*
 * Typed access to the CoreManager singleton for the library's base Application; constructing an
 * AppCore registers it as the shared instance.
 */
package com.briteria.heberer.ipaikuaidi.library.application;

import com.briteria.heberer.ipaikuaidi.library.base.LbBaseApplication;

public class AppCore extends CoreManager<LbBaseApplication> {


    public AppCore(LbBaseApplication core) {
        super(core);
    }

    public static AppCore getInstance() {
        return (AppCore) CoreManager.getInstance();
    }
}
