/*
 * Shows a whitelist prompt with close, cancel and sure buttons, and each of the three dismisses
 * the dialog. Only sure first runs the confirm listener passed to the constructor, skipping it
 * when that listener is null. The layout is set and the clicks are bound in onCreate, so the
 * handlers are live only once the dialog is created.
 */
package com.video.light.best.callflash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class SetWhiteLIstDialog extends Dialog{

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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_whitelist);
        ButterKnife.bind(this);
    }

    public SetWhiteLIstDialog(@NonNull Context context, int themeResId, OnConfirmListener listener) {
        super(context,themeResId);
        this.listener = listener;
    }

    OnConfirmListener listener;

    public interface OnConfirmListener{
        void onConfirm();
    }
}
