/*
 * Holds one Application, publishes the most recently constructed manager as a process-wide static,
 * and starts activities from the application context. Each constructor call replaces the shared
 * instance, so getInstance returns null until one has been built.
 */
package com.briteria.heberer.ipaikuaidi.library.application;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * 描述：管理类，
 */
public class CoreManager<T extends Application> {

    private static CoreManager<?> sInstance;
    private T application;


    @SuppressWarnings("unchecked")
    public static <T extends CoreManager<?>> T getInstance() {
        // This is an unchecked cast that does not verify the caller's expected type, so a mismatch
        // surfaces as a ClassCastException at the call site.
        return (T) sInstance;
    }

    public CoreManager(T application) {
        this.application = application;
        sInstance = this;
    }


    /**
     * Gets application.
     *
     * @return the application
     */
    public T getApplication() {
        return application;
    }

    /**
     * 打开Activity
     *
     * @param pClass
     */
    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * 打开Activity
     *
     * @param pClass
     * @param pBundle
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getApplication(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        // NEW_TASK is required because an Application context, not an Activity, starts the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }


}
