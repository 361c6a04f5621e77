package com.quavizo.app.base;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Holds the page's view. Not generic, so findViewById keeps its generic return type for pages
 * that extend the raw BaseFragment.
 */
public class BaseViewFragment extends SupportFragment {
    View rootView;

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
