/*
 * Shows a dialog built from the set-default-phone-call layout with close, cancel and sure buttons.
 * Close and cancel only dismiss it; sure calls the confirm listener, if one is set, and then
 * dismisses. The clicks are wired only when onCreate binds the dialog.
 */
package com.video.light.best.callflash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class DefaultPhoneCallDialog extends Dialog{

    @OnClick(R.id.dialog_close)
    void onDialogClose(){
        dismiss();
    }

    @OnClick(R.id.dialog_cancel)
    void onDialogCancel(){
        dismiss();
    }

    @OnClick(R.id.dialog_sure)
    void onDialogSure(){
        if (listener!=null){
            listener.onConfirm();
        }
        dismiss();
    }



    protected DefaultPhoneCallDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_default_phonecall);
        ButterKnife.bind(this);
    }

    /**
     * Package-private and never assigned in this class, so it stays null unless code in the same
     * package sets it; onDialogSure then only dismisses.
     */
    OnConfirmListener listener;

    public interface OnConfirmListener{
        void onConfirm();
    }
}
