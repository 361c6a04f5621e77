// Stand-in for the fragmentation library (not served): only what the app calls, on androidx fragments.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {
    static final String ARG_REQUEST_CODE = "fragmentation_request_code";
    static final String ARG_REQUESTER = "fragmentation_requester";

    protected SupportActivity _mActivity;
    int resultCode = RESULT_CANCELED;
    Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a SupportActivity fails here with a ClassCastException. The
        // fragmentation library throws a RuntimeException instead.
        _mActivity = (SupportActivity) context;
    }

    public void start(ISupportFragment to) {
        _mActivity.start(to);
    }

    /** The started fragment's result reaches this one's onFragmentResult when it pops. */
    public void startForResult(ISupportFragment to, int requestCode) {
        Fragment fragment = (Fragment) to;
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putString(ARG_REQUESTER, getTag());
        fragment.setArguments(args);
        _mActivity.start(to);
    }

    public void setFragmentResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void pop() {
        _mActivity.pop();
    }
}
