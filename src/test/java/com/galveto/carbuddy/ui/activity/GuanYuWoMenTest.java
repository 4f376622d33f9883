/*
 * Checks that position 4 of the settings list starts GuanYuWoMen, and that its list has five rows
 * including the introduction, the version and the phone number.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About us (S3). */
@RunWith(RobolectricTestRunner.class)
public class GuanYuWoMenTest {

    // S3: the settings' row 4 opens About us with the introduction, the app's version and the
    // service phone number.
    @Test
    public void aboutUsShowsVersionAndContacts() {
        // A logged-in user is created first; SheZhiActivity is then built without an intent.
        Accounts.logIn(user(StandIn.store(), "好奇者").id);
        SheZhiActivity settings = Robolectric.buildActivity(SheZhiActivity.class).setup().get();
        ((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 4, 4);
        GuanYuWoMen screen = Robolectric.buildActivity(GuanYuWoMen.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Idles the main looper so that posted work runs before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) screen.findViewById(R.id.activity_guid_lv);
        // Exactly five rows. shows checks that some row displays the given text.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(shows(list, "易驾致力于打造基于UGC的移动车生活社交APP,通过应用工具、圈子话题和实时问答，创立最好用和最好玩的车主移动社区。"));
        assertTrue(shows(list, "1.0.1"));
        assertTrue(shows(list, "010-12345678"));
    }
}
