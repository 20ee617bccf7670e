/*
 * Lifecycle observer whose annotated methods run when a Lifecycle it is registered with reaches
 * ON_RESUME or ON_PAUSE. The resume method does nothing, and the pause method clears a static
 * string that every instance shares.
 */
package com.ixvoro.colorcall.flashlight.torch;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

public class MyObServer extends StateLogger
        implements LifecycleObserver {
    static {
        StateLogger.placeholderNoOp();
        StateLogger.logSingle("m_Hqfxx_execon_mvkcc_WiYlCobfob60");
        StateLogger.logDoubleString(1838, "m_kcc_WiYlCobfob71");
    }
    private static String lastState = "m_ao";


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void connectListener() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void disconnectListener() {
        lastState = null;
    }

}
