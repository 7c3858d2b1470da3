/*
 * Builds the whole tab view in code as a single ImageView that shows the watch drawable on a dark
 * grey background. The picture is shrunk to fit the screen but never enlarged.
 */
package de.telvaro.smartwatch.mobile.app.ui.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.telvaro.smartwatch.mobile.app.ui.ScaledDrawable;

/**
 * The Watchface tab: the picture of the watch, in the size that suits the screen.
 */
public class WatchFaceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView watch = new ImageView(getActivity());
        // Uses the activity as the context. onCreateView runs while the fragment is attached, so
        // getActivity is set here.
        watch.setImageDrawable(ScaledDrawable.getInstance(getActivity()).getIcWatch());
        // CENTER_INSIDE shrinks the picture evenly until it fits and centres it, without scaling
        // it up.
        watch.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The same background as the settings tab.
        watch.setBackgroundColor(Color.rgb(26, 26, 26));
        return watch;
    }
}
