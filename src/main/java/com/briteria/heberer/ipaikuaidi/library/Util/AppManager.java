/*
 * Tracks open activities in one static stack, newest on top, and finishes them one at a time, by
 * class, all but a login class, or all at once before ending the process. Activities enter only
 * through addActivity and leave only through the kill methods. An activity that finishes by itself
 * therefore stays listed until one of those methods removes it. The singleton carries no state,
 * and every instance method works on the shared static stack.
 */
package com.briteria.heberer.ipaikuaidi.library.Util;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * 描述：Activity 栈管理；栈顶为最后加入的 Activity
 */
public class AppManager {

    /**
     * Static, so every caller shares it; index 0 is the oldest activity and lastElement() the
     * newest.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 栈内Activity数
     */
    public int stackSize() {
        return activityStack.size();
    }

    /**
     * 结束栈顶Activity；栈为空时不做任何事
     */
    public void killTopActivity() {
        if (!activityStack.isEmpty()) {
            killActivity(activityStack.lastElement());
        }
    }

    /**
     * 结束指定的Activity
     */
    public void killActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove(Object) drops only the first matching entry, so an activity added twice
            // stays listed once.
            activityStack.remove(activity);
            // Skips finish() on an activity that is already finishing, so it is not asked twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void killActivity(Class<?> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                // Removes through the iterator, since removing from the stack inside the loop
                // would throw ConcurrentModificationException.
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束除登录页面以外的所有Activity
     */
    public void killAllToLoginActivity(Class<?> loginClass) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Uses an exact class match: every instance of loginClass is kept, but subclasses of
            // it are finished.
            if (!activity.getClass().equals(loginClass)) {
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void killAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, because clearing inside the for-each would break the iteration.
        activityStack.clear();
    }

    /**
     * 取栈中最早的指定类Activity，没有时返回null
     */
    public Activity getActivityByClass(Class<?> cls) {
        // Walks from index 0, so with two instances of cls the older one is returned.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 栈顶Activity是否为指定类
     */
    public boolean getTopActivityByClass(Class<?> cls) {
        // Returns false on an empty stack instead of letting lastElement() throw.
        return !activityStack.isEmpty() && activityStack.lastElement().getClass().equals(cls);
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        try {
            // Activities are finished before the process is killed; any exception on the way is
            // ignored.
            killAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
        }
    }
}
