package com.dorrazo.videodownloader.views;

import android.support.v4.app.Fragment;

//base class to put abstract method on it
public abstract class BaseFrag extends Fragment {
    /**
     * Label used to identify or title the fragment.
     */
    public abstract String getName();
}
