package com.quavizo.app.audit2.view;

import com.quavizo.app.core.view.FragmentHolderActivity;

import me.yokeyword.fragmentation.ISupportFragment;

/** The launcher: the user centre; the pages it opens open in FragmentHolderActivity. */
public class Audit2MainActivity extends FragmentHolderActivity {
    @Override
    protected ISupportFragment createRootFragment() {
        return new Audit2UserMainFragment();
    }
}
