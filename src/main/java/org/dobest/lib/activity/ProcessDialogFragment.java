package org.dobest.lib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dobest.instafilter.R;

/**
 * Loading dialog: a spinner beside the text given in the "text" argument.
 */
public class ProcessDialogFragment extends DialogFragment {

    /**
     * Takes a DialogFragment style such as STYLE_NORMAL (0), drawn with the library's dialog theme.
     */
    public void setDialogStyle(int style) {
        setStyle(style, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dobest_dialog_process, container, false);
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.process_text)).setText(getArguments().getString("text"));
        }
        return view;
    }
}
