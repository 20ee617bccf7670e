package com.ixvoro.colorcall.flashlight;

public interface SwitchController {

    boolean isOpen();

    boolean isBusy();

    void open();

    void close();

    void release2();

    /**
     * Reports open and close outcomes. The errCode values come from the implementation.
     */
    interface SwitchListener {
        void onOpenSuccess();

        void onOpenFail(int errCode);

        void onCloseSuccess();

        void onCloseFail(int errCode);
    }


}
