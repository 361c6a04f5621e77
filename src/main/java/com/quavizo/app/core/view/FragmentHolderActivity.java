/*
 * Hosts one page in its own activity. The static starters put the page's class name and arguments
 * in an intent, and onCreate rebuilds that page by reflection as the root. On resume the activity
 * registers itself with PermissionHelper and hands permission answers to it. Activity results go
 * to the top page as fragment results.
 */
package com.quavizo.app.core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavizo.app.utils.PermissionHelper;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/** Hosts the page whose class the intent names; activity results go on to the top page. */
public class FragmentHolderActivity extends SupportActivity {
    public static final String EXTRA_FRAGMENT = "fragment";
    public static final String EXTRA_ARGUMENTS = "arguments";

    /**
     * Only the class name and arguments travel, so the page needs an accessible no-argument
     * constructor, and any state set outside its arguments is lost.
     */
    private static Intent intentFor(Activity activity, SupportFragment fragment) {
        return new Intent(activity, FragmentHolderActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragment.getClass().getName())
                .putExtra(EXTRA_ARGUMENTS, fragment.getArguments());
    }

    public static void startFragmentInActivity(Activity activity, SupportFragment fragment) {
        activity.startActivity(intentFor(activity, fragment));
    }

    public static void startFragmentForResult(Activity activity, SupportFragment fragment, int requestCode) {
        activity.startActivityForResult(intentFor(activity, fragment), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Only on a fresh start, because after recreation the fragment manager restores the
            // page itself, and loading again would add a second root.
            loadRootFragment(android.R.id.content, createRootFragment());
        }
    }

    protected ISupportFragment createRootFragment() {
        try {
            Fragment fragment = (Fragment) Class.forName(getIntent().getStringExtra(EXTRA_FRAGMENT))
                    .getDeclaredConstructor().newInstance();
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            // A class that is a Fragment but not an ISupportFragment fails here with
            // ClassCastException.
            return (ISupportFragment) fragment;
        } catch (ReflectiveOperationException e) {
            // An unknown class, or one without a usable no-argument constructor, ends in an
            // IllegalArgumentException that names it.
            throw new IllegalArgumentException("no page " + getIntent().getStringExtra(EXTRA_FRAGMENT), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps PermissionHelper aimed at whichever holder is in front.
        PermissionHelper.setCurrentActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ISupportFragment top = getTopFragment();
        if (top != null) {
            // The result's extras, or null when no data came back, reach the top page through
            // onFragmentResult.
            top.onFragmentResult(requestCode, resultCode, data == null ? null : data.getExtras());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onResult(this, requestCode, permissions, grantResults);
    }
}
