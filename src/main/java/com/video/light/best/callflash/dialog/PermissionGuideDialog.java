/*
 * Shows a permission guide dialog with a text view filled from a string resource. Its guide button
 * calls the confirm listener, if any, before dismissing; the close button only dismisses. The
 * layout and bindings are set in onCreate.
 */
package com.video.light.best.callflash.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class PermissionGuideDialog extends Dialog{
    @BindView(R.id.guide_pic)
    TextView guide_pic;

    @OnClick(R.id.dialog_close)
    void onDialogClose(){
        dismiss();
    }

    @OnClick(R.id.guide_btn)
    void onBtnClick(){
        if (listener!=null){
            listener.onConfirm();
        }
        dismiss();
    }

    public PermissionGuideDialog(@NonNull Context context) {
        super(context);
    }

    public PermissionGuideDialog(@NonNull Context context, int themeResId, OnConfirmListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_guide);
        ButterKnife.bind(this);
    }

    OnConfirmListener listener;

    public interface OnConfirmListener{
        void onConfirm();
    }

    /**
     * guide_pic is assigned only by the binding in onCreate, which for a Dialog runs on create()
     * or the first show(); calling this earlier dereferences a null field.
     */
    public void setGuideText(int stringRes){

        guide_pic.setText(stringRes);
    }
}
