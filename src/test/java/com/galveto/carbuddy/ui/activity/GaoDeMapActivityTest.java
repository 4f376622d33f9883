/*
 * Robolectric tests that a tapped place keyword reaches GaoDeMapActivity, which finishes at once
 * and starts a VIEW intent whose geo:0,0 URI searches for that keyword. mapSearch is the shared
 * last step: it checks the started component, builds the activity from that intent, and returns
 * what the activity started in turn.
 */
package com.galveto.carbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaoDeMapActivityTest {

    /** Opens the map screen from the intent that was started and gives what it hands to the host. */
    private static Intent mapSearch(Intent started) {
        // The map activity must already be finishing after setup, so it shows nothing itself; the
        // intent it started is read from its shadow.
        assertEquals(GaoDeMapActivity.class.getName(), started.getComponent().getClassName());
        GaoDeMapActivity map = Robolectric.buildActivity(GaoDeMapActivity.class, started).setup().get();
        assertTrue(map.isFinishing());
        return shadowOf(map).getNextStartedActivity();
    }

    // K7: a cell of the Tools grid hands its keyword to the host's map application as a geo search.
    @Test
    public void toolsGridCellSearchesTheMap() {
        // Called only for its effect; the returned Store is not used.
        StandIn.store();
        MainActivity main = Accounts.openTab(R.id.tool_layout).get();
        // Advances the main looper by 100 ms of simulated time, so work posted with that much
        // delay runs before the grid's children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = (GridView) main.findViewById(R.id.activity_tool_gridview);
        // Cell 3 must carry this keyword. The expected URI is geo:0,0 with q set to Uri.encode of
        // that keyword.
        assertEquals("汽车维修", ((TextView) grid.getChildAt(3).findViewById(R.id.item_adapter_gv_tv)).getText().toString());
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        Intent view = mapSearch(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("geo:0,0?q=" + Uri.encode("汽车维修")), view.getData());
    }

    // K7 (Home): the map page of Home's tool pager searches the map for its place.
    @Test
    public void homeMapPageSearchesTheMap() {
        StandIn.store();
        MainActivity main = Accounts.openTab(R.id.home_layout).get();
        // The pager arrow is clicked and the looper idled, so the map page is in place before its
        // gas-station view is clicked.
        main.findViewById(R.id.iv_reight_vp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_map_gas_station).performClick();

        Intent view = mapSearch(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Compared as the data string here, while the grid test compares parsed Uri objects.
        assertEquals("geo:0,0?q=" + Uri.encode("加油站"), view.getDataString());
    }
}
