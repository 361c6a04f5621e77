// Stand-in for the fragmentation library (not served): only what the app calls, on androidx fragments.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    void onFragmentResult(int requestCode, int resultCode, android.os.Bundle data);
}
