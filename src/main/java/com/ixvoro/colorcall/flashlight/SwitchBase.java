/*
 * Abstract SwitchController base that only stores the SwitchListener in a protected field for
 * subclasses. Its static initializer logs fixed values through the inherited LogHelper methods
 * when the class loads.
 */
package com.ixvoro.colorcall.flashlight;

public abstract class SwitchBase extends LogHelper implements SwitchController {
    private static int tickCount;
    private static int stepCount;

    static {logValues(1945.0F,1860,(char)105);logStrings("m_Hqfxx_execon0",(char)103,"m_kmdPvkcrVsqr2",(char)116);noOp();tickCount = 618;stepCount = 528;}

    protected SwitchListener listener;

    public void setListener(SwitchListener listener) {
        tickCount++;
        stepCount++;
        tickCount++;
        this.listener = listener;
        tickCount++;
        stepCount++;
        tickCount++;
    }

}
