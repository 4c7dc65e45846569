package com.music.classical.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected View mParent;
    protected Context mContext;

    /**
     * A retained fragment is attached again to each new activity, so the context is taken here
     * rather than once in onCreate.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariables();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A retained fragment skips onCreate on configuration changes, so initVariables runs once
        // per instance while loadData runs for every new view.
        setRetainInstance(true);
        loadData();
    }

    public abstract void initVariables();

    public abstract void loadData();
}
