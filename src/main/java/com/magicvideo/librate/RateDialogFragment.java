/*
 * Inflates the shared rating layout in a DialogFragment and forwards each button click to one
 * listener; the fragment holds no rating state and never dismisses itself. Without a listener the
 * buttons do nothing.
 */
package com.magicvideo.librate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Rating prompt as a fragment; its feedback, rate and close buttons go to the listener, which
 * decides what each does.
 */
public class RateDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface OnRateDialogFragmentClickListener {
        void onFeedbackClick();

        void onRateClick();

        void onCloseClick();
    }

    /**
     * A plain field, so after the fragment is recreated, for example on rotation, it is null until
     * set again.
     */
    private OnRateDialogFragmentClickListener listener;

    public void setOnRateDialogFragmentClickListener(OnRateDialogFragmentClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the returned view itself.
        View view = inflater.inflate(R.layout.librate_dialog_rate, container, false);
        view.findViewById(R.id.rate_feedback).setOnClickListener(this);
        view.findViewById(R.id.rate_rate).setOnClickListener(this);
        view.findViewById(R.id.rate_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped and the dialog stays open.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rate_feedback) {
            listener.onFeedbackClick();
        } else if (id == R.id.rate_rate) {
            listener.onRateClick();
        } else {
            // Only rate_close is left among the three views registered in onCreateView.
            listener.onCloseClick();
        }
    }
}
