/*
 * A dialog fragment whose whole content is the fragment_auto_play_dialog layout, inflated without
 * attaching it to the container; it keeps no state and reads no arguments.
 */
package com.melvabex.cast.clink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.melvabex.cast.R;

/**
 * 自动播放设置项
 */
public class AutoPlayDialogFragment extends DialogFragment {

    public AutoPlayDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_play_dialog, container, false);
        return view;
    }
}
