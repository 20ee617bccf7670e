/*
 * Base for fragments that supply a layout id and optional hooks. onCreate caches the host activity
 * and runs initData before any view exists. onCreateView inflates getLayoutId() through that
 * cached activity, binds the ButterKnife fields and only then calls initViews, so bound fields are
 * ready there. onActivityCreated runs afterActivityCreated, and onDestroyView releases the
 * bindings made in onCreateView.
 */
package com.ixvoro.colorcall.flashlight.core;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    // Updated throughout but never read.
    private static float callCount = 301.0f;
    private static boolean toggleFlag = true;
    protected Context activity;
    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
        // This must be set before onCreateView, which builds its inflater from this field rather
        // than the inflater passed in. The framework calls onCreate first.
        activity = getActivity();
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
        initData();
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
        afterActivityCreated();
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
        // Inflated with a null parent, so the layout root comes back unattached and the framework
        // adds it to the container.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
        // Binding after inflation fills the subclass's annotated fields. The returned Unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(BaseFragment.this, view);
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
        initViews(view);
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
    }

    protected void afterActivityCreated() {
    }

    protected void initViews(View v) {
        callCount++;
        toggleFlag = !toggleFlag;
        callCount++;
    }

    @Override
    public void onDestroyView() {
        // Null if onCreateView never ran. A view destroyed while the fragment stays (back stack)
        // is released here, and the next onCreateView binds the new one.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Layout resource that onCreateView inflates, so each subclass must return a valid id.
     */
    protected abstract int getLayoutId();

    protected void initData() {
    }
}
