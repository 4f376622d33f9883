/*
 * Walks the guide on the Tools tab. Each of the four topics opens an entry list filled from
 * store.guides, and the first two entries of each open a page. next turns each recorded intent
 * into a built activity, so the chain can be followed without naming the screen classes in the
 * test.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.QaFixture;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class GuidActivityTest {

    /** Builds the screen that the activity started last. */
    private static Activity next(Activity from) {
        // Builds whatever class the recorded intent names. A ClassNotFoundException becomes an
        // AssertionError so the test fails at that point.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String title(Activity screen) {
        return QaFixture.text((TextView) screen.findViewById(R.id.nav_title));
    }

    // K4: each of the guide's four topics lists its entries from the stand-in, and each of the
    // first two entries opens a page with its title and text.
    @Test
    public void eachGuideTopicOpensItsTwoPages() {
        Store store = StandIn.store();
        MainActivity main = Accounts.openTab(R.id.tool_layout).get();
        main.findViewById(R.id.fragment_tool_guid).performClick();
        Activity guide = next(main);
        assertEquals("事故指南", title(guide));
        ListView topics = (ListView) guide.findViewById(R.id.activity_guid_lv);
        String[] names = {"保护现场", "责任认定", "伤残鉴定", "事故赔偿"};
        // types[i] is the store.guides key for names[i]; the two arrays pair up by index.
        String[] types = {"3", "2", "4", "5"};
        for (int topic = 0; topic < 4; topic++) {
            QaFixture.tapRow(topics, names[topic]);
            Activity entries = next(guide);
            assertEquals(names[topic], title(entries));
            List<Map<String, Object>> items = store.guides.get(types[topic]);
            ListView list = (ListView) entries.findViewById(R.id.activity_guid_lv);
            // Waits for the second entry's title, because entries 0 and 1 are both tapped below,
            // so each topic needs at least two items.
            StandIn.waitFor(() -> shows(list, (String) items.get(1).get("title")));
            for (int entry = 0; entry < 2; entry++) {
                QaFixture.tapRow(list, (String) items.get(entry).get("title"));
                Activity page = next(entries);
                // The page must show the title and the content joined by one space.
                assertEquals(items.get(entry).get("title") + " " + items.get(entry).get("content"),
                        QaFixture.text((TextView) page.findViewById(R.id.activity_showmessage_tv)));
            }
        }
    }
}
