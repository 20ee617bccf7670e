package com.video.light.best.callflash.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.color.call.flash.led.ringtone.wallpaper.R;

import java.lang.ref.WeakReference;

/**
 * Delete confirmation shown over the DIY preview. Each choice goes to the listener and to the DIY
 * list underneath (MineDiyFragment), whose player may hold the same video.
 */
public class DiyDialogFragment extends Fragment {
    private static WeakReference<ActionListener> listListener;
    private OnDialogClickListener listener;

    static void setListListener(ActionListener actionListener) {
        listListener = new WeakReference<>(actionListener);
    }

    public void setOnClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_diy_dialog, container, false);
        view.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list lets go of the video before the listener deletes it.
                ActionListener list = listListener == null ? null : listListener.get();
                if (list != null) list.onConfirm();
                if (listener != null) listener.onConfirm();
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
                ActionListener list = listListener == null ? null : listListener.get();
                if (list != null) list.onCancel();
            }
        });
        return view;
    }

    public interface OnDialogClickListener extends ActionListener {
    }
}
