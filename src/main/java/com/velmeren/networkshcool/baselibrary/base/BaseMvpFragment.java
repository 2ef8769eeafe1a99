package com.velmeren.networkshcool.baselibrary.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page driven by a presenter of type P (the subclass makes its own). Once its layout is made:
 * initView, initData, initListener. mActivity is the host screen.
 */
public abstract class BaseMvpFragment<P> extends Fragment {

    protected Activity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity. Any other Context fails here with
        // ClassCastException.
        mActivity = (Activity) context;
    }

    /** The host, never null while the page is shown (the subclasses hand it to presenters and adapters). */
    @NonNull
    @Override
    public Context getContext() {
        // requireActivity throws IllegalStateException while the page is not attached, where
        // Fragment.getContext would return null.
        return requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs in this order on every view creation, so it runs again each time the view is
        // rebuilt, for example on return from the back stack.
        initView(view);
        initData();
        initListener();
    }
}
