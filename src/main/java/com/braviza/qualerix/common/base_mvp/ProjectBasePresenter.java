/*
 * Holds a single view callback between attachView and detachView. getViewCallback returns null
 * while detached, which isViewAttached reports.
 */
package com.braviza.qualerix.common.base_mvp;

public class ProjectBasePresenter<V extends ProjectBaseViewCallBack> {

    private V viewCallback;

    public void attachView(V view) {
        this.viewCallback = view;
    }

    public void detachView() {
        viewCallback = null;
    }

    public boolean isViewAttached() {
        return viewCallback != null;
    }

    public V getViewCallback() {
        return viewCallback;
    }
}
