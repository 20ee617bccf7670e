/*
 * Base fragment that binds the presenter its subclass supplies once the host activity is created,
 * and unbinds it on destroy. onCreateView only defers to Fragment, which returns no view, so
 * subclasses override it to supply their layout.
 */
package com.video.light.best.callflash.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 这是所有fragment的基类,同样为了解决与presenter之间的绑定问题
 * 大体上和BaseActivity里是一样的。
 */

public abstract class BaseFragment<V, P extends BasePresenter> extends Fragment
        implements PresenterContract.PresenterProvider<P> {

    protected P presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getPresenter must return non-null. A presenter that is already attached is not bound
        // again.
        presenter = getPresenter();
        if (!presenter.isViewAttached()) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because presenter is still null if the fragment is destroyed before
        // onActivityCreated has run.
        if (presenter != null && presenter.isViewAttached()) {
            presenter.detachView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
