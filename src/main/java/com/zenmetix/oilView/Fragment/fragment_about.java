/*
 * Shows the about screen by inflating the fragment_about layout with no further setup. init
 * returns a new instance, setData ignores its argument, getTitle returns null and onBackPressed
 * returns false, so this screen supplies no title and no back handling.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenmetix.oilView.R;

public class fragment_about extends _FragmentWrapper {

    public static fragment_about init() {
        return new fragment_about();
    }
    public fragment_about() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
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
