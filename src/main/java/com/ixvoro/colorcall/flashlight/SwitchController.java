/*
 * On/off switch contract with open, close and release calls, plus a listener reporting open and
 * close results with error codes.
 */
package com.ixvoro.colorcall.flashlight;

public interface SwitchController {

    boolean turnOn();

    boolean turnOff();

    void open();

    void close();

    void release();

    interface SwitchListener {
        void onOpenSuccess();

        void onOpenFail(int errCode);

        void onCloseSuccess();

        void onCloseFail(int errCode);
    }


}
