/*
 * Robolectric tests of the Tools tab's photo and violation rows. Before each test, openToolsTab
 * calls StandIn.store() and Accounts.logIn(0), opens the tab and keeps the ToolFragment's root
 * view, and every tap goes through that view. takePhoto answers the camera request with a small
 * thumbnail. The photo tests then set the external storage state to mounted or removed and count
 * the .jpg files at its top level.
 */
package com.galveto.carbuddy.ui.tabhostmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolFragmentTest {

    private MainActivity main;
    /**
     * This field stays null if no ToolFragment is among the fragments, and each test then fails at
     * its first tap.
     */
    private View tools;

    @Before
    public void openToolsTab() {
        StandIn.store();
        Accounts.logIn(0);
        main = Accounts.openTab(R.id.tool_layout).get();
        // Home's hidden tool pager holds views of the same ids: tap the Tools tab's own.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ToolFragment) {
                tools = ((ToolFragment) f).getView();
            }
        }
    }

    /**
     * Only the top level of external storage is searched. listFiles gives null when the folder
     * cannot be listed, and that null becomes an empty array so a count of 0 still works.
     */
    private static File[] photos() {
        File[] found = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        return found == null ? new File[0] : found;
    }

    /** Taps the photo row and answers the camera's request with a thumbnail. */
    private void takePhoto() {
        tools.findViewById(R.id.fragment_tool_photo).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The bitmap goes under "data", which is where a camera answering ACTION_IMAGE_CAPTURE
        // without EXTRA_OUTPUT puts its thumbnail.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        // Passing back the intent that was started lets Robolectric find the request code it was
        // started with.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, data);
    }

    // K1: the photo row asks the host for the camera; the thumbnail that comes back is saved as a
    // yyyyMMdd_hhmmss.jpg file at the top of the SD card.
    @Test
    public void photoAsksForCameraAndSavesThumbnail() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        takePhoto();

        File[] saved = photos();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertTrue(saved[0].length() > 0);
    }

    // K1 (no SD card): the photo taken is not saved.
    @Test
    public void photoIsNotSavedWithoutSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        takePhoto();

        assertEquals(0, photos().length);
    }

    // K5 (login): logged out, the violation row only asks to log in.
    @Test
    public void violationsLoggedOutAskToLogIn() {
        tools.findViewById(R.id.fragment_tool_inquire).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先登陆", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
