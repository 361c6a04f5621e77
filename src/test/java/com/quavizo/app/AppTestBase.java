/*
 * Each test gets a freshly started ApiServer on a free port, and plain HTTP is routed to it by
 * setting the JVM-wide http proxy properties. The shared LhhUserInfoModel is logged out first, so
 * no test starts inside an earlier session. Activities opened through open are recorded, so
 * stopAll can tear each one down before the server stops. waitFor turns the main looper while it
 * polls a condition, which lets tests wait for replies delivered by background threads. The login,
 * click, type and text helpers build on waitFor and on view, and view searches only the top
 * fragment of a SupportActivity.
 */
package com.quavizo.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.quavizo.app.audit.model.LhhUserInfoModel;
import com.quavizo.app.audit.vm.login.AuditLoginViewModel;
import com.quavizo.app.core.view.FragmentHolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import me.yokeyword.fragmentation.SupportActivity;

/** A fresh API server stand-in for each test, reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Assigned anew in startServer before every test; tests read its port and the verification
     * codes it has sent through code(mobile).
     */
    protected ApiServer server;
    /**
     * Every activity opened through open is added here, and stopAll walks this list in opening
     * order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port, so the real port is always read back through
        // port().
        server = ApiServer.start(0);
        // These properties are global to the JVM. A test that points http.proxyPort elsewhere must
        // set it back to server.port() before its next request reaches this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The model is a singleton that outlives each test, so a login left by an earlier test
        // would otherwise make isLoggedIn true from the start.
        LhhUserInfoModel.getInstance().logout();
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : controllers) {
            // Steps the activity down in lifecycle order, so its pause, stop and destroy handlers
            // run while the server is still up.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** A page hosted as the app hosts it: FragmentHolderActivity started for the page's class. */
    protected FragmentHolderActivity openPage(Class<?> page) {
        return open(FragmentHolderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FragmentHolderActivity.class).putExtra(FragmentHolderActivity.EXTRA_FRAGMENT, page.getName()));
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 15000 ms after the call, and it is checked only after the condition has
        // failed.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task queued on the main looper, so callbacks that background threads
            // posted are delivered before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is the only way out of the loop besides the
                // condition becoming true.
                fail("timed out");
            }
            try {
                // The short pause gives network threads time to post their replies before the
                // looper is idled again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void login(String username) {
        // Logging out first means the wait below can only end through this login, not through a
        // session that already exists.
        LhhUserInfoModel.getInstance().logout();
        // Every account is logged in with the same fixed password, so the server must accept it
        // for any username a test passes.
        new AuditLoginViewModel().login(username, "123456", null);
        waitFor(() -> LhhUserInfoModel.getInstance().isLoggedIn());
    }

    /** A view of the page on top, so that the pages below it are not searched. */
    protected static <T extends View> T view(SupportActivity activity, int id) {
        // The cast gives access to requireView, which throws if the top fragment has no view yet.
        return ((Fragment) activity.getTopFragment()).requireView().findViewById(id);
    }

    protected static void click(SupportActivity activity, int id) {
        // Because view searches only the top fragment, an id that exists only on a page further
        // down the stack is not found.
        view(activity, id).performClick();
        // Idling runs any work the click handler posted, so a caller can assert on its effect
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike click, this does not idle the looper, because setting text here posts no work that
     * the tests wait on.
     */
    protected static void type(SupportActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    protected static String text(SupportActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
