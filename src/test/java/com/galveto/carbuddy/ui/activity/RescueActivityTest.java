/*
 * Drives the rescue flow end to end under Robolectric. It opens Home on MainActivity and taps the
 * rescue shortcut. It then starts RescueActivity from the intent that tap recorded, waits for the
 * listed service, checks the row's description and number, and confirms the call dialog. Order
 * matters: the SIM state is set to ready before the positive button is pressed, and the call
 * intent is read from the rescue activity's shadow only after that press.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.QaFixture;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RescueActivityTest {

    // K3: Home's rescue shortcut lists the rescue services; the one tapped is called on its number.
    @Test
    public void callsTheChosenRescueService() {
        StandIn.store();
        MainActivity main = Accounts.openTab(R.id.home_layout).get();
        main.findViewById(R.id.fragment_tool_rescue).performClick();
        // The shortcut only records an intent on main's shadow, so the test builds RescueActivity
        // from that intent itself; setup() takes it through create, start and resume.
        RescueActivity rescue = Robolectric.buildActivity(RescueActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) rescue.findViewById(R.id.activity_guid_lv);
        StandIn.waitFor(() -> shows(list, "道路救援"));

        // The row is looked up by its title text rather than by position, so the checks hold
        // however many services the list shows.
        View row = QaFixture.row(list, "道路救援");
        assertEquals("全天候拖车、搭电、换胎", QaFixture.text((TextView) row.findViewById(R.id.item_rescueadapter_clubName)));
        assertEquals("122", QaFixture.text((TextView) row.findViewById(R.id.item_rescueadapter_phone)));
        QaFixture.tapRow(list, "道路救援");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("122", QaFixture.text((TextView) dialog.findViewById(R.id.txt_msg)));
        // Readied before the confirm tap, because the call intent checked below is whatever the
        // rescue activity starts in response to that tap.
        shadowOf((TelephonyManager) rescue.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        dialog.findViewById(R.id.btn_pos).performClick();

        // Read from the rescue activity's shadow, not main's, since the call is started from
        // RescueActivity.
        Intent call = shadowOf(rescue).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:122"), call.getData());
    }
}
