package com.normevo.millreef;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.millreef.activities.MainActivity;
import com.normevo.millreef.dao.Configuration;
import com.normevo.millreef.fragments.HomeFragment;
import com.normevo.millreef.fragments.abstracts.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import clubserver.ClubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in club server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ClubServer server;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer();
        int port = server.start(0);
        Configuration.getInstance().setMember(null);
        Configuration.getInstance().setServerUrl("http://127.0.0.1:" + port + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive from a background thread). */
    protected void waitUntil(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** MainActivity signed in, on the home screen. */
    protected MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> topFragment() instanceof HomeFragment && homeList().getCount() > 0);
        return activity;
    }

    protected BaseFragment topFragment() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    protected ListView homeList() {
        return activity.findViewById(R.id.listHome);
    }

    /** Taps the home entry with that text and waits until a screen of that class is on top. */
    protected <T extends BaseFragment> T openFromHome(String entry, Class<T> screen) {
        ListView list = homeList();
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                waitUntil(() -> screen.isInstance(topFragment()));
                return screen.cast(topFragment());
            }
        }
        throw new AssertionError("no home entry " + entry);
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static void assertShows(View view, String text) {
        assertTrue("screen shows " + text + " in " + texts(view), String.join("|", texts(view)).contains(text));
    }
}
