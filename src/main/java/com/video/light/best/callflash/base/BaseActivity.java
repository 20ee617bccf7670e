/*
 * Base screen that goes full-screen, inflates the subclass layout, binds the presenter the
 * subclass supplies and then runs the subclass setup hooks in a fixed order. On each resume it
 * hides the system bars when the device shows a software navigation bar, and on destroy it unbinds
 * the presenter.
 */
package com.video.light.best.callflash.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 自定义BaseActivity，activity的基类
 * 这里提供了两个泛型参数<V,P extends BasePresenter>
 * P为Presenter，必须继承于BasePresenter
 * 实现PresenterContract.PresenterProvider<P>接口后，就可以将P的具体实现注入到泛型当中
 * 并在onCreate中与当前activity进行绑定
 *
 * 这里的getLayoutId(),initView(),initData()等方法都是子类必须要实现的,用抽象方法来标识
 */

public abstract class BaseActivity<V, P extends BasePresenter> extends AppCompatActivity implements PresenterContract.PresenterProvider<P> {

    protected P presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// Runs before setContentView, so the first layout pass already sees the fullscreen flag.
setFullScreen();
        setContentView(getLayoutId());

        // getPresenter must not return null, because the next line and onDestroy call the
        // presenter directly. The attach check keeps an already bound presenter from being bound
        // again.
        presenter = getPresenter();
        if (!presenter.isViewAttached()) {
            presenter.attachView(this);
        }
        // initView runs before initData, so data setup can rely on views that are already set up.
        // Both run after the presenter is attached.
        initView();
        initData(savedInstanceState);
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the bars are hidden again each time the
        // screen comes back.
        if (hasNavigationBar(this)) {
            hideSystemUi(getWindow());
        }

    }
    /**
     * Starts from the framework's config_showNavigationBar resource, or false when it is not
     * found. The qemu.hw.mainkeys system property can then override it: "1" means no bar, "0"
     * forces a bar, and any other value keeps the resource result.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. Any
            // failure is swallowed and the resource value stands.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }
    public void hideSystemUi(Window window) {
        // 5894: 沉浸式(sticky)全屏并隐藏导航栏; 1543: 旧版本下全屏、隐藏导航栏并使用低调模式
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1543;
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
