/*
 * Tracks open activities in a stack of weak references, so the manager can look them up, test
 * which is on top, and finish them by class or all at once without keeping them alive. Activities
 * are expected to call addActivity when created and removeActivity when destroyed. Entries whose
 * activity has been collected stay in the stack until a kill method's scan drops them. The public
 * constructor replaces the shared instance and supplies the application that the openActivity
 * methods start from, so it must run before those methods.
 */
package kelvin.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

@SuppressWarnings("WeakerAccess")
public class ActivityStackManager<A extends Application> {
    private A application;
    /**
     * The top of the stack is the last element. The stack is created lazily by addActivity or
     * getInstance.
     */
    private Stack<WeakReference<Activity>> stack;

    private static ActivityStackManager instance = new ActivityStackManager();

    private static final String TAG = "Activity栈管理器";

    private ActivityStackManager() {
    }

    /**
     * Registers itself as the instance returned by getInstance. The stack stays null until the
     * first addActivity.
     */
    public ActivityStackManager(A application) {
        this.application = application;
        instance = this;
    }

    public static ActivityStackManager<?> getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                instance = new ActivityStackManager<>();
                instance.stack = new Stack<>();
            }
        }
        return instance;
    }

    public A getApplication() {
        return application;
    }

    public void openActivity(Class<?> cls) {
        openActivityNew(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        openActivityNew(cls, bundle);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context, not
     * from an activity. A null bundle means no extras are added.
     */
    public void openActivityNew(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getApplication(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }

    public int stackSize() {
        return stack.size();
    }

    public Stack<WeakReference<Activity>> getStack() {
        return stack;
    }

    public void addActivity(WeakReference<Activity> activity) {
        if (stack == null) {
            stack = new Stack<>();
        }
        stack.add(activity);
    }

    public void removeActivity(WeakReference<Activity> activity) {
        if (stack != null) {
            stack.remove(activity);
        }
    }

    /**
     * Matches by identity and removes only the first matching entry, searching from the bottom.
     * Any exception is logged, not thrown.
     */
    public void removeActivity(@NonNull Activity activity) {
        if (Log.isDebug())
            Log.v(TAG, "栈内数\t" + stackSize());
        try {
            ListIterator<WeakReference<Activity>> listIterator = stack.listIterator();
            Activity activity1;
            while (listIterator.hasNext()) {
                activity1 = listIterator.next().get();
                if (activity1 == activity) {
                    listIterator.remove();
                    break;
                }
            }
        } catch (Exception e) {
            Log.f(TAG, "删除ac", e);
        }
    }

    /**
     * Compares name with the simple class name of the last-pushed activity, for example
     * "MainActivity".
     */
    public boolean isTopActivity(@Nullable String name) {
        return TextUtils.equals(name, stack.lastElement().get().getClass().getSimpleName());
    }

    /**
     * Compares local class names, so a different instance of the same activity class also counts
     * as the top. Returns false if either activity is null.
     */
    public boolean isTopActivity(Activity activity) {
        Activity currRunningAc = stack.lastElement().get();
        return activity != null && currRunningAc != null &&
                TextUtils.equals(activity.getLocalClassName(), currRunningAc.getLocalClassName());
    }

    /**
     * Asks ActivityManager for the single most recent running task and compares its top activity's
     * fully qualified class name with this activity's.
     */
    public static boolean isForeground(Activity activity) {
        if (activity != null && !TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (activity.getClass().getName().equals(componentInfo.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the activity of the last entry, or null if it has been collected.
     */
    public Activity getTopActivity() {
        if (stack.lastElement().get() == null)
            return null;
        else
            return stack.lastElement().get();
    }

    /**
     * Scans from the bottom and returns the first live instance whose class equals cls exactly;
     * subclasses do not match.
     */
    public Activity getActivityByClass(Class<?> cls) {
        for (WeakReference<Activity> ref : stack) {
            Activity activity = ref.get();
            if (activity != null && activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void killTopActivity() {
        try {
            killActivity(stack.lastElement());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Matches by class name, not by instance, so it finishes the bottom-most activity of target's
     * class, which may not be target itself. Collected entries passed during the scan are removed,
     * and entries after the match are not examined.
     */
    public void killActivity(WeakReference<Activity> target) {
        try {
            Iterator<WeakReference<Activity>> iterator = stack.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> ref = iterator.next();
                if (ref.get() == null) {
                    iterator.remove();
                } else if (ref.get().getClass().getName().equals(target.get().getClass().getName())) {
                    iterator.remove();
                    ref.get().finish();
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void killActivitys(Class<?>... clss) {
        for (Class<?> cls : clss) {
            killActivity(cls);
        }
    }

    /**
     * Finishes only the first live instance of exactly cls, scanning from the bottom. Cleared
     * entries before it are dropped; the rest of the stack is left untouched after the break.
     */
    public void killActivity(Class<?> cls) {
        try {
            ListIterator<WeakReference<Activity>> listIterator = stack.listIterator();
            Activity activity;
            while (listIterator.hasNext()) {
                activity = listIterator.next().get();
                if (activity == null) {
                    listIterator.remove();
                } else {
                    if (activity.getClass() == cls) {
                        listIterator.remove();
                        activity.finish();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Delegates to the class-based overload, so it can finish an earlier instance of the same
     * class instead of this one.
     */
    public void killActivity(Activity activity) {
        killActivity(activity.getClass());
    }

    /**
     * Empties the whole stack, finishing each live activity and discarding collected entries.
     */
    public void killAllActivity() {
        try {
            Activity ac;
            for (ListIterator<WeakReference<Activity>> it = stack.listIterator(); it.hasNext(); ) {
                ac = it.next().get();
                if (ac != null) {
                    it.remove();
                    ac.finish();
                } else {
                    it.remove();
                }
            }
        } catch (Exception e) {
            Log.f(TAG, "结束所有Activity错误！", e);
        }
    }

    /**
     * Keeps every live instance of cls and removes all other entries, including cleared ones,
     * finishing the live ones.
     */
    public void killAllActivityExceptOne(Class cls) {
        try {
            for (ListIterator<WeakReference<Activity>> it = stack.listIterator(); it.hasNext(); ) {
                Activity ac = it.next().get();
                if (ac != null && ac.getClass().equals(cls)) {
                    continue;
                }
                it.remove();
                if (ac != null) {
                    ac.finish();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @SuppressWarnings({"unused", "EmptyMethod", "SameParameterValue"})
    public void AppExit(Context context) {
        killAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
