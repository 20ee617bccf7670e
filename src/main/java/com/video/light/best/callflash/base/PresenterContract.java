/*
 * Holds PresenterProvider, which the base activity and fragment implement to hand over their
 * presenter.
 */
package com.video.light.best.callflash.base;

/**
 * MVP结构当中，为了方便定义`P`的具体实现。
 * 这个接口中只有一个方法getPresenter()。
 * 实现这个接口时，需要在泛型中传入Presenter的具体类型
 * 而getPresenter()则需要返回实现的这个Presenter的具体实例
 *
 * 这个接口通常是由Activity和Fragment去具体实现的
 */

public interface PresenterContract {

    interface PresenterProvider<P> {
        P getPresenter();
    }


}
