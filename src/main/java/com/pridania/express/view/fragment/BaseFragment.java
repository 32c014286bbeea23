package com.pridania.express.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Base fragment: the layout comes from @ContentView through xUtils injection, which also binds the
 * @ViewInject fields; then initVariable and initLayout run, in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected String TAG;
    protected Context context;

    /**
     * 初始化控制器、变量、参數等（视图已注入）
     */
    protected abstract void initVariable();

    /**
     * 初始化布局
     */
    protected abstract void initLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 only this variant is called.
        if (context == null) {
            context = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVariable();
        // A TAG set in initVariable is kept.
        TAG = TAG == null ? getClass().getSimpleName() : TAG;
        initLayout();
    }
}
