/*
 * Helpers shared by the circle tests. They add users and circles straight into the Store under a
 * lock on the store, open the Circle tab through Accounts, and read text back from views and the
 * latest toast. Tests build their data with these, log in, and then read the screens through row,
 * text and toast.
 */
package com.galveto.carbuddy.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.QaFixture;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;
import com.galveto.carbuddy.util.EditTextInput;



import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Users, circles and topics of one test in the stand-in, a log-in, and reading the screens. */
public final class CircleFixtures {

    private CircleFixtures() {
    }

    /** A user named 车友 and the id. */
    public static Store.User user(Store store) {
        // Appending the id makes every nickName different; for example, id 42 gives 车友42.
        Store.User u = QaFixture.user(store, "车友");
        u.nickName += u.id;
        return u;
    }

    /**
     * Members are kept by user id, and a call with no members gives a circle nobody has joined,
     * which is how tests make one the user can join. cID comes from nextId, and circleLabel starts
     * as 测试 plus that id; tests may overwrite it.
     */
    public static Store.Circle circle(Store store, String name, Store.User... members) {
        Store.Circle c = new Store.Circle();
        c.cID = store.nextId();
        c.circleName = name;
        c.circleLabel = "测试" + c.cID;
        c.headImgUrl = "circle_suv.png";
        c.introduction = name + "的简介";
        c.circleRule = "<p>" + name + "的圈规</p>";
        // Adding members and adding the circle to store.circles both happen under the store's
        // lock, the same lock isMember takes when it reads.
        synchronized (store) {
            for (Store.User m : members) {
                c.members.add(m.id);
            }
            store.circles.add(c);
        }
        return c;
    }

    public static Store.Topic topic(Store store, Store.Circle c, Store.User u, String title) {
        return QaFixture.topic(store, c.cID, u, title);
    }

    public static boolean isMember(Store store, Store.Circle c, Store.User u) {
        synchronized (store) {
            return c.members.contains(u.id);
        }
    }

    /** Starts the app, waits for its tabs and opens the Circle tab as a user does. */
    public static MainActivity openCircleTab() {
        return Accounts.openTab(R.id.circle_layout).get();
    }

    /** Types into a search box (view.EditTextInput) of a screen. */
    public static void type(Activity screen, String text) {
        ((EditTextInput) screen.findViewById(R.id.et_search_contact)).getEditText().setText(text);
    }

    /** The list row at an adapter position, scrolled into view. */
    public static View row(ListView list, int position) {
        // setSelection scrolls the position into view, and idling the main looper lets the list
        // lay out. A ListView has children only for its visible rows, so the child index is the
        // position minus the first visible one; for example, position 12 with first visible 9 is
        // child 3.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, plain or in the app's own message layout (showMessage). */
    public static String toast() {
        // Returns null when no toast was shown. A custom view that contains framework_messege_tv
        // is read first, and the plain toast text is the fallback.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        View message = view == null ? null : view.findViewById(R.id.framework_messege_tv);
        return message != null ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
