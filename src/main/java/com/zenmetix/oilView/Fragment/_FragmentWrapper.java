package com.zenmetix.oilView.Fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 *  class for holding any of the available fragments.
 */
public abstract class _FragmentWrapper<T> extends Fragment {

    /**
     *  get fragment title
     * @return  title
     */
    public abstract String getTitle(Context context);


    /**
     *  set data to fragment
     */
    public abstract void setData(T data);


    /**
     * handle the back button press
     */
    public abstract boolean onBackPressed();
}
