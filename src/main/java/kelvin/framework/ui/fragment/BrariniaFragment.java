/*
 * Base fragment that captures a Context when attached, builds its view through xUtils view
 * injection, and then calls the subclass hooks initVariable and initLayout in that order once the
 * view exists. It registers with the default EventBus from onStart to onStop, so the Intent
 * subscriber only receives posts while the fragment is started. The dialing and clipboard helpers
 * depend on the host activity or the Context captured at attach time.
 */
package kelvin.framework.ui.fragment;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kelvin.framework.utils.Log;
import kelvin.framework.utils.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public abstract class BrariniaFragment extends Fragment {
    protected String TAG;

    protected Context context;
    private boolean injected = false;

    /**
     * Before Android M only this overload is delivered, so it supplies the context and the
     * myOnAttach hook. On M and later the framework's onAttach(Context) forwards here, and the
     * version check keeps myOnAttach from running twice. TAG is assigned here, so it stays null
     * until attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TAG = getClass().getSimpleName();
        Log.w(TAG, "onAttach(Activity activity)");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context = activity.getBaseContext();
            myOnAttach(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        myOnAttach(context);
    }

    /**
     * Subclass hook run once per attach with the attaching context; empty by default.
     */
    public void myOnAttach(Context context) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The flag tells onViewCreated that injection already happened here. A subclass that
        // overrides onCreateView without calling super still gets its fields injected there,
        // against getView().
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            x.view().inject(this, getView());
        }
        // Variables are set up before layout, so initLayout can use what initVariable prepared;
        // both run after injection has bound the views.
        initVariable();
        initLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events posted while the fragment is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(Intent intent) {
        Log.v(TAG, "eventBus=" + intent.toString());
    }

    protected abstract void initVariable();

    protected abstract void initLayout();

    /**
     * Returns false without calling when CALL_PHONE is not granted, leaving the caller to request
     * it. Returns true whenever the permission is held, even if the number was empty and only a
     * toast was shown.
     */
    protected boolean callTel(String tel) {
        if (ActivityCompat.checkSelfPermission(getActivity(), permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED) {
            if (TextUtils.isEmpty(tel)) {
                Toast.showLong(context, "号码为空,无法呼叫");
            } else {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
            }
            return true;
        } else return false;
    }

    /**
     * Opens the dialer with the number filled in, which needs no call permission. If no activity
     * can handle ACTION_DIAL, it does nothing and gives no feedback.
     */
    protected void callService(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 剪贴板复制
     *
     * @param copyString 需要复制的信息
     */
    public void copy(@NonNull String copyString) {
        // A null clipboard service gets a toast instead of a copy. The clip uses a fixed label,
        // and the log line reads the clip back right after setting it.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", copyString);
        if (cmb == null) {
            Toast.showLong(context, "当前机型不支持复制");
        } else {
            cmb.setPrimaryClip(mClipData);
            Toast.showLong(context, "复制成功");
            Log.i(TAG, "setPrimaryClip/getPrimaryClip/hasPrimaryClip\t" + "ClipData=" + cmb.getPrimaryClip());
        }
    }
}
