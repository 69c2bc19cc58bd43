/*
 * Inflates the fragment_complain layout and keeps the created view in rootView before calling
 * SetupView. SetupView has an empty body, so the screen shows only what the layout declares. init
 * returns a new instance, setData ignores its argument, getTitle returns null and onBackPressed
 * returns false, so the fragment adds no title, data handling or back handling of its own.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmetix.oilView.R;

public class fragment_complain extends _FragmentWrapper {

    public static fragment_complain init() {
        return new fragment_complain();
    }

    public fragment_complain() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complain, container, false);
    }

    private View rootView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        SetupView();
    }

    private void SetupView() {

    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
