/*
 * Creates users with unused phone numbers in StandIn's Store and reproduces the app's log-in
 * state. It also launches MainActivity past its splash and reads the app's custom toast. A test
 * takes a user from newUser and passes its id to logIn.
 */
package com.galveto.carbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.galveto.carbuddy.ui.tabhostmain.MainActivity;
import com.galveto.carbuddy.util.MyPerference;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Test users of the account tests: made in the stand-in's Store, logged in as the app does. */
public final class Accounts {

    private Accounts() {
    }

    /** A phone number that the app accepts and no user of the stand-in has. */
    public static String newPhone() {
        Store store = StandIn.store();
        while (true) {
            // Example: a nanoTime ending in 567890123 gives "13567890123", eleven digits starting
            // with 13.
            String phone = String.format("13%09d", Math.abs(System.nanoTime()) % 1000000000L);
            // Each check locks the store, which other threads also read; the loop repeats until
            // the number is unused.
            synchronized (store) {
                if (store.userByPhone(phone) == null) {
                    return phone;
                }
            }
        }
    }

    /** A new user of the stand-in with this password and nickname. */
    public static Store.User newUser(String password, String nickName) {
        Store store = StandIn.store();
        // Holding the lock across creation and the phone choice keeps a concurrent newUser from
        // taking the same number; the lock is reentrant, so newPhone's own lock does not block.
        synchronized (store) {
            Store.User u = QaFixture.user(store, nickName);
            u.phone = newPhone();
            u.password = password;
            return u;
        }
    }

    /** Stores what a log-in stores: the user id, then the cached user info. */
    public static void logIn(int uid) {
        MyPerference mp = new MyPerference(RuntimeEnvironment.getApplication());
        mp.saveInt("uid", uid);
        MyPerference.setUserInfo(mp);
    }

    /** The text of the latest message shown in the app's own toast view (showMessage). */
    public static String lastMessage() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.framework_messege_tv)).getText().toString();
    }

    /** Starts the app as a user does, past its splash, and opens one of its tabs. */
    public static ActivityController<MainActivity> openTab(int tab) {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs delayed main-thread work for eight seconds of looper time, passing the splash
        // before the tab is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        app.get().findViewById(tab).performClick();
        // Runs what the click posted, so the tab's content is in place when the controller is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Starts the app and opens its Mine tab. */
    public static ActivityController<MainActivity> openMineTab() {
        return openTab(R.id.mine_layout);
    }
}
