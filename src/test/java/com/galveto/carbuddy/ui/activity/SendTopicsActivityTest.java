/*
 * Checks SendTopicsActivity posting into a circle held in the StandIn store. setUp makes a user
 * and a circle with that user in it, logs the user in, and opens the form with the circle's id
 * under "cId". Helpers fill the title and content fields, press the header's right button to send,
 * tap the photo to open its menu, and feed a gallery or camera result through the crop step. Tests
 * then either wait for the form to finish and read the last topic in store.topics, or check the
 * toast and that the form stayed open.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.ui.activity.CircleFixtures.circle;
import static com.galveto.carbuddy.Accounts.logIn;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.toast;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galveto.carbuddy.MediaScanner;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class SendTopicsActivityTest {

    /**
     * Built with the test instance, before setUp, so setUp and every test work on the same store.
     */
    private final Store store = StandIn.store();
    private Store.User me;
    private Store.Circle circle;
    private SendTopicsActivity form;

    @Before
    public void setUp() {
        me = user(store);
        // The user's id is appended to the circle name, so each test's circle has its own name.
        circle = circle(store, "C10圈" + me.id, me);
        logIn(me.id);
        // as the circle's "post" button opens it
        form = Robolectric.buildActivity(SendTopicsActivity.class, new Intent().putExtra("cId", circle.cID))
                .setup().get();
    }

    private void fill(String title, String content) {
        ((EditText) form.findViewById(R.id.activity_send_topics_et_title)).setText(title);
        ((EditText) form.findViewById(R.id.activity_send_topics_et_content)).setText(content);
    }

    private void send() {
        form.findViewById(R.id.hf_base_right_lin).performClick();
    }

    /** Taps the photo and picks an item of the menu that slides up (0 gallery, 1 camera). */
    private ShadowActivity.IntentForResult pick(int item) {
        form.findViewById(R.id.activity_send_topics_imageview).performClick();
        // The menu is a PopupWindow, reached through the application shadow's latest popup rather
        // than through the form's own views.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup buttons = (ViewGroup) menu.getContentView().findViewById(R.id.popup_widow_lin);
        // Menu entries sit at even child indices, so item 0 picks child 0 and item 1 picks child
        // 2.
        buttons.getChildAt(item * 2).performClick();
        // Null when nothing was started for a result, which cameraWithoutSdCard relies on.
        return shadowOf(form).getNextStartedActivityForResult();
    }

    /** The picked picture goes to the crop screen, which gives back a 260×260 picture. */
    private void crop(ShadowActivity.IntentForResult picked, Intent pickedData, Uri photo) {
        // Delivering the pick result makes the form start the crop request read next; the asserts
        // check that it crops the picked Uri at an outputX of 260.
        shadowOf(form).receiveResult(picked.intent, Activity.RESULT_OK, pickedData);
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        assertEquals(260, crop.intent.getIntExtra("outputX", 0));
        // The crop result carries a 260 by 260 bitmap under "data", matching the requested output
        // size.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
    }

    // C10 with a photo: picked from the gallery and cropped, it is posted with the topic.
    @Test
    public void postTopicWithGalleryPhoto() {
        fill("C10带图&" + me.id, "看看我的车");
        ShadowActivity.IntentForResult picked = pick(0);
        assertEquals(Intent.ACTION_GET_CONTENT, picked.intent.getAction());
        assertEquals("image/*", picked.intent.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        crop(picked, new Intent().setData(photo), photo);

        send();
        // The post completes later, so the store is read only after the form has finished.
        StandIn.waitFor(form::isFinishing);
        // The newest topic is the last entry of store.topics.
        Store.Topic posted = store.topics.get(store.topics.size() - 1);
        assertEquals("C10带图&" + me.id, posted.topicsTitle);
        assertTrue(posted.imgUrl.endsWith(".jpg"));
    }

    // C10 rule: a photo taken off again with the red icon is not sent.
    @Test
    public void removedPhotoIsNotSent() {
        fill("C10删图" + me.id, "不要图了");
        Uri photo = Uri.parse("content://media/external/images/media/8");
        crop(pick(0), new Intent().setData(photo), photo);
        form.findViewById(R.id.send_image_icon_red).performClick();
        send();
        StandIn.waitFor(form::isFinishing);
        // An empty imgUrl is how the store records a topic that went out without a picture.
        assertEquals("", store.topics.get(store.topics.size() - 1).imgUrl);
    }

    // C10 with a camera photo: the camera saves to the SD card, the shot is cropped and posted.
    @Test
    public void postTopicWithCameraPhoto() {
        // The camera path needs mounted storage and a provider registered under
        // MediaStore.AUTHORITY, and both must be in place before the menu is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        fill("C10拍照" + me.id, "刚拍的");
        ShadowActivity.IntentForResult picked = pick(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picked.intent.getAction());
        // The camera is told where to write through EXTRA_OUTPUT, and that same Uri must come back
        // as the crop's data.
        Uri output = picked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().contains("/CarBuddy/image_from_camera/"));
        // Null result data, as from a camera that wrote to EXTRA_OUTPUT, so the crop has only the
        // output Uri to work from.
        crop(picked, null, output);

        send();
        StandIn.waitFor(form::isFinishing);
        assertTrue(store.topics.get(store.topics.size() - 1).imgUrl.endsWith(".jpg"));
    }


    // C10 rule: without an SD card the camera is not opened and the screen says why.
    @Test
    public void cameraWithoutSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, no activity is started for a result, so pick returns null.
        assertNull(pick(1));
        assertEquals("请装上SD卡", toast());
    }

    // C10 rule: a topic needs a title; nothing is sent without one.
    @Test
    public void titleIsRequired() {
        int topics = store.topics.size();
        // A single space is refused just like an empty title.
        fill(" ", "只有内容");
        send();
        // Idling the main looper runs any posted work before the store's size is compared with the
        // count taken before sending.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("标题不能为空", toast());
        assertFalse(form.isFinishing());
        assertEquals(topics, store.topics.size());
    }

    // C10 rule: a topic needs content too.
    @Test
    public void contentIsRequired() {
        fill("只有标题", "");
        send();
        assertEquals("内容不能为空", toast());
        assertFalse(form.isFinishing());
    }

    // C10 rule: a post the server refuses (no longer a member) stays on the form and says so.
    @Test
    public void refusedPostStaysOnForm() {
        // Taking the user out of the circle's members is what makes the post refused; the change
        // is made while holding the store's monitor.
        synchronized (store) {
            circle.members.remove(me.id);
        }
        fill("C10被拒" + me.id, "内容");
        send();
        // The failure toast arrives later, so the test waits on its text instead of on the form
        // finishing.
        StandIn.waitFor(() -> "发送失败".equals(toast()));
        assertFalse(form.isFinishing());
    }
}
