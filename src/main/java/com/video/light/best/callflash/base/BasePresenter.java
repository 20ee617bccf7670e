/*
 * Base presenter that keeps its view only through a WeakReference, so attaching never keeps the
 * view alive.
 */
package com.video.light.best.callflash.base;

import java.lang.ref.WeakReference;

/**
 * MVP当中的P的基类。
 *
 * 这里提供了用于绑定与解绑View与presenter之间关系的方法。
 * 为了避免因在presenter当中使用强引用造成内存泄露，
 * 采用弱引用WeakReference的方式持有View
 */

public class BasePresenter<V> {

    private WeakReference<V> view;

    public void attachView(V view) {
        this.view = new WeakReference<V>(view);
    }

    public void detachView() {
        if (view != null) {
            view.clear();
            view = null;
        }
    }

    public boolean isViewAttached() {
        return !(view==null || view.get()==null);
    }

    /**
     * Throws NullPointerException when no view was ever attached or after detachView, and returns
     * null once the view is collected. Check isViewAttached first.
     */
    public V getView(){
        return view.get();
    }

}
