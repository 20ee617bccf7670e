/*
 * Shows a success dialog with close and share buttons. Share builds a message ending in the app's
 * store link and hands it, with the owner activity, to ShareDialogHelper before dismissing. The
 * owner is recorded only when the constructor's context is an Activity.
 */
package com.video.light.best.callflash.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.ShareDialogHelper;

public class ThemeSetSucDialog extends Dialog{

    @OnClick(R.id.dialog_close)
    void onDialogClose(){
        dismiss();
    }

    @OnClick(R.id.dialog_share)
    void onShareApp(){
        getContext().getResources();
        // The link ends with getApplicationInfo().packageName, so it follows the package the app
        // is installed under.
        String text = ":Bring you most super cool call effects. get it from Google play: https://play.google.com/store/apps/details?id=" + getContext().getApplicationInfo().packageName;
        ShareDialogHelper.share(getOwnerActivity(), null, "Call Flash", text);
        dismiss();
    }



      /**
       * For a non-Activity context no owner is set, and getOwnerActivity returns null when
       * sharing.
       */
      public ThemeSetSucDialog(@NonNull Context context, int themeResId) {
        super(context,themeResId);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_suc);
        ButterKnife.bind(this);
    }
}
