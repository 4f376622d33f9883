/*
 * Tests of the skin colour in HuanFuActivity, opened from row 6 of the Mine tab. The choice is
 * kept in MyPerference under "colorid". Clicking a colour only previews it on the title bar. Save
 * stores the id and shows a message, except when nothing was chosen or the choice equals the
 * stored colour. The tab shell shows the stored colour once it is resumed.
 */
package com.galveto.carbuddy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.ui.tabhostmain.MainActivity;
import com.galveto.carbuddy.util.MyPerference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The skin colour (M12). */
@RunWith(RobolectricTestRunner.class)
public class HuanFuActivityTest {

    /**
     * Runs before each test so the store exists before any screen opens.
     */
    @Before
    public void startTheStandIn() {
        StandIn.store();
    }

    /**
     * Reads the view's background as a ColorDrawable; a background that is not a colour would
     * throw ClassCastException here.
     */
    private static int color(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /**
     * Resolves a colour resource to its int, so it can be compared with the drawable's colour.
     */
    private static int skin(int colorRes) {
        return RuntimeEnvironment.getApplication().getResources().getColor(colorRes);
    }

    /** Opens "换肤" from the Mine tab's row 6 (logged out, as it works without an account). */
    private static HuanFuActivity open(ActivityController<MainActivity> app) {
        ((ListView) app.get().findViewById(R.id.listview)).performItemClick(null, 6, 6);
        // Position 6 of the Mine list records the intent, which is then built into HuanFuActivity.
        Intent next = shadowOf(app.get()).getNextStartedActivity();
        return Robolectric.buildActivity(HuanFuActivity.class, next).setup().get();
    }

    // M12: green previews in the title bar, Save stores it, and back on the tabs the shell
    // behind their title bars turns green.
    @Test
    public void greenIsSavedAndTheTabsFollow() {
        // Before any save, both the tab shell and the screen's title bar show the red skin.
        Accounts.logIn(0);
        ActivityController<MainActivity> app = Accounts.openMineTab();
        assertEquals(skin(R.color.backgrond_red), color(app.get(), R.id.activity_mainactivity_ll));
        HuanFuActivity screen = open(app);
        assertEquals(skin(R.color.backgrond_red), color(screen, R.id.background_title));

        // The middle choice previews the green colour, and saving it stores 2.
        screen.findViewById(R.id.activity_huanfu_mid).performClick();
        assertEquals(skin(R.color.backgrond_jvse), color(screen, R.id.background_title));
        screen.findViewById(R.id.nav_go_home_tv).performClick();
        assertEquals("保存成功！", Accounts.lastMessage());
        assertEquals(2, new MyPerference(screen).getInt("colorid", 0));

        // After pause, resume and an idle, the tab shell's background must be green.
        app.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(skin(R.color.backgrond_jvse), color(app.get(), R.id.activity_mainactivity_ll));
    }

    // M12 rule: Save before choosing a colour stores nothing and says nothing.
    @Test
    public void saveWithoutAChoiceDoesNothing() {
        // Nothing is chosen, so the toast count must not change and nothing is stored, which
        // leaves the -1 default to be read back.
        HuanFuActivity screen = open(Accounts.openMineTab());
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.nav_go_home_tv).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(-1, new MyPerference(screen).getInt("colorid", -1));
    }

    // M12 rule: after a save, going back to the colour stored before is saved too.
    @Test
    public void theFormerColourIsSavedAgain() {
        // Saves mid, which stores 2, then chooses top and saves again. The final 1 shows the
        // second save was not skipped.
        HuanFuActivity screen = open(Accounts.openMineTab());
        screen.findViewById(R.id.activity_huanfu_mid).performClick();
        screen.findViewById(R.id.nav_go_home_tv).performClick();
        screen.findViewById(R.id.activity_huanfu_top).performClick();
        screen.findViewById(R.id.nav_go_home_tv).performClick();
        assertEquals(1, new MyPerference(screen).getInt("colorid", 0));
    }

    // M12 rule: choosing the colour already in use only previews it; Save stores nothing.
    @Test
    public void theColourInUseIsNotSavedAgain() {
        // Stores 3 before opening, so the title bar starts blue. Choosing bottom, the colour
        // already in use, and then saving must show no toast.
        new MyPerference(RuntimeEnvironment.getApplication()).saveInt("colorid", 3);
        HuanFuActivity screen = open(Accounts.openMineTab());
        assertEquals(skin(R.color.backgrond_blue), color(screen, R.id.background_title));
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.activity_huanfu_bottom).performClick();
        screen.findViewById(R.id.nav_go_home_tv).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
