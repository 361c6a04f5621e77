/*
 * Base for pages: onCreateView inflates the layout, records the activity and density, builds the
 * view model named by the direct superclass's type argument and then calls initView, so subclasses
 * set up their views there. Each page stays registered with EventBus for its lifetime and turns
 * login and logout events into onAuditUserReLogin. The avatar helpers start the gallery or camera,
 * put the image into one target file and redeliver the result as REQUEST_CODE_AVATAR.
 */
package com.quavizo.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.view.login.AuditLoginFragment;
import com.quavizo.app.config.AppConfig;
import com.quavizo.app.core.ui.eventbus.EventCenter;
import com.quavizo.app.core.view.browser.BrowserActivity;
import com.quavizo.app.newproject.R;
import com.quavizo.app.utils.photo.CropFileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the app's pages: inflates getLayoutResId(), makes the view model named by the type
 * argument, then calls initView. Receives the user model's login / logout events.
 */
public abstract class BaseFragment<VM extends ViewModel> extends BaseViewFragment {
    /** The request code with which the pages receive a picked or taken avatar image. */
    public static final int REQUEST_CODE_AVATAR = 2000;
    /**
     * Internal codes for the two ways to get an image; pages only see REQUEST_CODE_AVATAR.
     */
    private static final int REQUEST_CODE_PICK = 1998;
    private static final int REQUEST_CODE_CAMERA = 1999;

    /**
     * Stays null when the page's superclass carries no class type argument.
     */
    protected VM mViewModel;
    protected float density;
    protected Activity activity;
    /**
     * Set by setFileAvatar and read only before Android R.
     */
    protected Uri fileUri;

    public abstract int getLayoutResId();

    public abstract int getContentResId();

    public abstract Object getStateEventKey();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the page hears login events for
        // its whole life, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        activity = getActivity();
        density = getResources().getDisplayMetrics().density;
        // A page declared as extends BaseFragment<SomeViewModel> yields SomeViewModel here; a raw
        // base or a subclass of a non-generic page has no type argument and gets no view model.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                // NewInstanceFactory needs a public no-argument constructor; scoping to this
                // fragment keeps the same instance across view recreation.
                mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                        .get((Class<VM>) argument);
            }
        }
        // initView runs after rootView, activity, density and mViewModel are set, so overrides can
        // use all of them.
        initView(savedInstanceState);
        return rootView;
    }

    public void initView(Bundle savedInstanceState) {
    }

    protected void showSuccess() {
        findViewById(getContentResId()).setVisibility(View.VISIBLE);
    }

    protected void showSoftInput(View view) {
        view.requestFocus();
        // The keyboard request waits 200 ms after the view takes focus.
        view.postDelayed(() -> ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT), 200);
    }

    protected void initActionBackBarAndTitle(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
        // The back arrow pops this page off the fragment stack.
        findViewById(R.id.title_back).setOnClickListener(v -> pop());
    }

    protected void setActionBackBar(int resId) {
        ((ImageView) findViewById(R.id.title_back)).setImageResource(resId);
    }

    protected void setTitleBottomLine(int visibility) {
        findViewById(R.id.title_bottom_line).setVisibility(visibility);
    }

    protected void setTitleColor(int color) {
        ((TextView) findViewById(R.id.title_text)).setTextColor(color);
    }

    /** true when a user is logged in; otherwise opens the login page. */
    protected boolean checkAuditLogin() {
        if (LhhUserInfoModel.getInstance().isLoggedIn()) {
            return true;
        }
        // Returning false lets the caller stop the action that needed a login.
        startFragment(AuditLoginFragment.newInstance());
        return false;
    }

    protected void goUserAgreement() {
        BrowserActivity.launch(_mActivity, AppConfig.registerAgreementUrl);
    }

    protected void goPrivacyAgreement() {
        BrowserActivity.launch(_mActivity, AppConfig.privacyAgreementUrl);
    }

    public void startFragment(BaseFragment baseFragment) {
        start(baseFragment);
    }

    @Subscribe
    public void onEvent(EventCenter eventCenter) {
        // Login and logout both lead to the same hook; other event codes are ignored here.
        if (eventCenter.getCode() == LhhUserInfoModel.EVENT_LOGIN || eventCenter.getCode() == LhhUserInfoModel.EVENT_LOGOUT) {
            onAuditUserReLogin();
        }
    }

    protected void onAuditUserReLogin() {
    }

    /** Where the avatar image goes before Android R, which keeps it in the crop target. */
    protected void setFileAvatar(File file) {
        fileUri = Uri.fromFile(file);
    }

    private File avatarTarget() {
        // From Android R the target is the crop file from CropFileUtils; before that it is the
        // file set by setFileAvatar.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? CropFileUtils.getFile(activity, CropFileUtils.cropTarget) : new File(fileUri.getPath());
    }

    protected void album() {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_CODE_PICK);
    }

    protected void camera() {
        // The authority is the package name plus ".fileprovider", and the write grant lets the
        // camera app save straight into the target file.
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", avatarTarget());
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CODE_CAMERA);
    }

    /** A picked image is copied to the avatar target; both ways end in REQUEST_CODE_AVATAR. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture ends here with no avatar result.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PICK && data != null && data.getData() != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(avatarTarget())) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A failed copy is logged and produces no avatar result.
                e.printStackTrace();
                return;
            }
            // Re-entering with REQUEST_CODE_AVATAR matches neither branch here, so only a subclass
            // override that checks that code acts on it.
            onActivityResult(REQUEST_CODE_AVATAR, RESULT_OK, data);
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // The camera has already written the image to the target and its data Intent may be
            // null, so an empty Intent is passed instead.
            onActivityResult(REQUEST_CODE_AVATAR, RESULT_OK, data != null ? data : new Intent());
        }
    }
}
