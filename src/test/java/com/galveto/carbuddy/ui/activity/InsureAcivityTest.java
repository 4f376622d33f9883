/*
 * Tests the call dialog on the insurer list. The @Before method opens the Tools tab and clicks the
 * insure entry inside ToolFragment's own view. It builds InsureAcivity from the recorded intent,
 * waits for the list and taps 人保车险, so every test starts with the latest dialog showing 95518.
 * Each test then sets the SIM state on the shadow TelephonyManager through simState and presses
 * the dialog's positive or negative button. It checks whether an ACTION_CALL intent was started
 * and whether the dialog closed.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.galveto.carbuddy.ui.tabhostmain.ToolFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InsureAcivityTest {

    /**
     * Both fields are set by tapInsurer before each test; dialog is the one Robolectric last
     * recorded as shown.
     */
    private InsureAcivity insure;
    private Dialog dialog;

    /** Opens the insurers from the Tools tab, waits for the list and taps 人保车险. */
    @Before
    public void tapInsurer() {
        // The returned store is not kept; the call is made only for its effect before the tab
        // opens.
        StandIn.store();
        MainActivity main = Accounts.openTab(R.id.tool_layout).get();
        // The click goes through the fragment's view, found by scanning the fragment manager, and
        // any ToolFragment present gets it.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ToolFragment) {
                ((ToolFragment) f).getView().findViewById(R.id.fragment_tool_insure).performClick();
            }
        }
        insure = Robolectric.buildActivity(InsureAcivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) insure.findViewById(R.id.activity_guid_lv);
        StandIn.waitFor(() -> shows(list, "人保车险"));
        assertEquals("保险通知", QaFixture.text((TextView) insure.findViewById(R.id.nav_title)));
        // The number on the row and the number in the dialog must match, so the dialog is shown to
        // belong to the tapped insurer.
        assertEquals("95518", QaFixture.text((TextView) QaFixture.row(list, "人保车险")
                .findViewById(R.id.item_insureadapter_ll_phone)));
        QaFixture.tapRow(list, "人保车险");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("95518", QaFixture.text((TextView) dialog.findViewById(R.id.txt_msg)));
    }

    private void simState(int state) {
        // The dialog's call button reads this state from the activity's TelephonyManager, so it
        // must be set before the button is pressed.
        shadowOf((TelephonyManager) insure.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    // K2: an insurer tapped on the list is called on its number through "呼叫".
    @Test
    public void callsTheChosenInsurer() {
        simState(TelephonyManager.SIM_STATE_READY);
        dialog.findViewById(R.id.btn_pos).performClick();

        Intent call = shadowOf(insure).getNextStartedActivity();
        // A ready SIM leads to a direct call to tel:95518, and the dialog is dismissed afterwards.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:95518"), call.getData());
        assertFalse(dialog.isShowing());
    }

    // K2 (no SIM): "呼叫" only asks to check the SIM card.
    @Test
    public void withoutSimAsksToCheckIt() {
        simState(TelephonyManager.SIM_STATE_ABSENT);
        dialog.findViewById(R.id.btn_pos).performClick();

        // With no SIM, only the message recorded by Accounts.lastMessage appears, and no activity
        // is started.
        assertEquals("请检查sim卡！", Accounts.lastMessage());
        assertNull(shadowOf(insure).getNextStartedActivity());
    }

    // K2 (cancel): "取消" closes the dialog without calling.
    @Test
    public void cancelDoesNotCall() {
        // The negative button is hidden unless the dialog enables it, so its visibility is checked
        // before it is clicked.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_neg).getVisibility());
        dialog.findViewById(R.id.btn_neg).performClick();

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(insure).getNextStartedActivity());
    }
}
