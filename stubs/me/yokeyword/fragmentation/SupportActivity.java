// Stand-in for the fragmentation library (not served): only what the app calls, on androidx fragments.
package me.yokeyword.fragmentation;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragments stack up in one container: start hides the top one and adds the new one, pop removes
 * the top one and hands its result to the fragment that asked for it. Popping the root fragment
 * finishes the activity with that fragment's result.
 */
public class SupportActivity extends AppCompatActivity {
    private int containerId;
    private int sequence;

    public void loadRootFragment(int containerId, ISupportFragment root) {
        this.containerId = containerId;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, (Fragment) root, root.getClass().getName() + "#" + sequence++)
                .commitNow();
    }

    public void start(ISupportFragment to) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment top = manager.findFragmentById(containerId);
        if (top != null) {
            transaction.hide(top);
        }
        String tag = to.getClass().getName() + "#" + sequence++;
        transaction.add(containerId, (Fragment) to, tag).addToBackStack(tag).commit();
        manager.executePendingTransactions();
    }

    public ISupportFragment getTopFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(containerId);
        return top instanceof ISupportFragment ? (ISupportFragment) top : null;
    }

    public void pop() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment top = manager.findFragmentById(containerId);
        SupportFragment popped = top instanceof SupportFragment ? (SupportFragment) top : null;
        if (manager.getBackStackEntryCount() == 0) {
            if (popped != null) {
                Intent data = new Intent();
                if (popped.resultData != null) {
                    data.putExtras(popped.resultData);
                }
                setResult(popped.resultCode, data);
            }
            finish();
            return;
        }
        manager.popBackStackImmediate();
        Bundle args = popped == null ? null : popped.getArguments();
        if (args != null && args.containsKey(SupportFragment.ARG_REQUEST_CODE)) {
            Fragment requester = manager.findFragmentByTag(args.getString(SupportFragment.ARG_REQUESTER));
            if (requester instanceof ISupportFragment) {
                ((ISupportFragment) requester).onFragmentResult(args.getInt(SupportFragment.ARG_REQUEST_CODE),
                        popped.resultCode, popped.resultData);
            }
        }
    }

    @Override
    public void onBackPressed() {
        pop();
    }
}
