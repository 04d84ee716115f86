package com.melladex.zjz.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Hands the fragment's view to setData once onCreateView has built it.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setData(view);
    }

    /**
     * Fills the freshly created view; subclasses load their data here.
     */
    protected void setData(View view) {
    }
}
