/*
 * Exercises TopicsDetailsActivity against a StandIn store seeded in setUp with an author, the
 * logged-in user me, and a topic by the author with one comment from the author and one from a
 * third user. open() starts the activity with the topic's id under "topicsId" and waits until the
 * title is filled. The author's comment shows in activity_topics_details_lv and other users'
 * comments in activity_topics_visitor_lv. Row helpers either build a row straight from the adapter
 * or lay the list out so its real children can be clicked. Other helpers send text through the
 * answer box and tap entries of the current pop-up. Each test acts, waits for a toast or a list
 * count, then checks both the screen and the store.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.Accounts.logIn;
import static com.galveto.carbuddy.QaFixture.comment;
import static com.galveto.carbuddy.QaFixture.topic;
import static com.galveto.carbuddy.QaFixture.user;
import static com.galveto.carbuddy.ui.activity.CircleFixtures.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.http.net.TopicsDetailsLandlordResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class TopicsDetailsActivityTest {

    private Store store;
    private Store.User author, me;
    private Store.Topic topic;
    private Store.Comment otherComment;

    @Before
    public void setUp() {
        store = StandIn.store();
        author = user(store, "楼主");
        // Ids are appended to nicknames so each user's name is unique and rows can be matched
        // exactly.
        author.nickName += author.id;
        me = user(store, "我");
        me.nickName += me.id;
        topic = topic(store, 1, author, "雪天怎么开车");
        topic.topicsContest = "慢一点，别急刹。";
        comment(store, topic, author, "补充：换雪地胎");
        Store.User other = user(store, "车友");
        other.nickName += other.id;
        // Kept so tests can read this comment's replies and likes directly in the store.
        otherComment = comment(store, topic, other, "说得对");
        // With me logged in, only rows of my own comments show the delete icon.
        logIn(me.id);
    }

    private TopicsDetailsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicsDetailsActivity.class);
        intent.putExtra("topicsId", topic.tID);
        TopicsDetailsActivity activity = Robolectric.buildActivity(TopicsDetailsActivity.class, intent).setup().get();
        // The title is filled only once the topic has loaded, so a non-empty title means the
        // detail data is on screen.
        StandIn.waitFor(() -> text(activity, R.id.activity_topics_details_title).length() > 0);
        return activity;
    }

    /** A row as the list's adapter makes it now. */
    private static View row(android.app.Activity activity, int list, int position) {
        return row(activity.getWindow().getDecorView(), list, position);
    }

    private static View row(View parent, int list, int position) {
        ListView lv = (ListView) parent.findViewById(list);
        // getView with a null convertView makes a fresh row from the adapter's current data, which
        // reflects changes without laying out the list.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static TopicsDetailsLandlordResponse item(TopicsDetailsActivity activity, int position) {
        return (TopicsDetailsLandlordResponse) list(activity, R.id.activity_topics_visitor_lv).getAdapter().getItem(position);
    }

    private static ListView list(android.app.Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The row as the list shows it now. */
    private static View shown(android.app.Activity activity, int id, int position) {
        ListView lv = list(activity, id);
        // Idles the main looper, then measures at 480 pixels wide with unbounded height and lays
        // out at the measured height, so every row becomes a child; position is then a child index
        // and is valid only if the list has that many rows.
        shadowOf(Looper.getMainLooper()).idle();
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lv.layout(0, 0, 480, lv.getMeasuredHeight());
        return lv.getChildAt(position);
    }

    private static void send(TopicsDetailsActivity activity, String text) {
        EditText input = (EditText) activity.findViewById(R.id.answerText);
        input.performClick();
        input.setText(text);
        activity.findViewById(R.id.answerQuestion).performClick();
    }

    /** Taps a button of the pop-up menu that is showing. */
    private static void menuItem(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout buttons = (LinearLayout) popup.getContentView().findViewById(R.id.popup_widow_lin);
        // Same even-index rule as the photo menu: index 0, 1 and 2 pick children 0, 2 and 4.
        buttons.getChildAt(index * 2).performClick();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, and the wait ends once it carries exactly this text.
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // T1: the topic opens with its header, the author's own post and the other users' comments.
    @Test
    public void readsTopicAndComments() {
        TopicsDetailsActivity activity = open();
        assertEquals("雪天怎么开车", text(activity, R.id.activity_topics_details_title));
        assertEquals("来自：SUV车友会", text(activity, R.id.activity_topics_details_circle_name));
        assertEquals(author.nickName, text(activity, R.id.activity_topics_details_nick_name));
        assertEquals("慢一点，别急刹。", text(activity, R.id.activity_topics_details_topics_content));
        assertEquals("访问数：1", text(activity, R.id.activity_topics_details_access_number));
        // The reply count of 2 counts both seeded comments, the author's own included.
        assertEquals("回复量：2", text(activity, R.id.activity_topics_details_reply_quantity));
        // Row 0 of the upper list is the author's comment, and row 0 of the lower list is the
        // other user's.
        View lou = row(activity, R.id.activity_topics_details_lv, 0);
        assertEquals("补充：换雪地胎", text(lou, R.id.adapter_topic_landlord_comment_content));
        View other = row(activity, R.id.activity_topics_visitor_lv, 0);
        assertEquals("说得对", text(other, R.id.adapter_topic_comment_comment_content));
        assertEquals(View.GONE, other.findViewById(R.id.adapter_topic_comment_delete).getVisibility());
    }

    // T2: a logged-in user types a comment and sends it; it is stored and listed after a reload.
    @Test
    public void commentsWithoutPhoto() {
        TopicsDetailsActivity activity = open();
        send(activity, "路上注意安全&慢行");
        waitForToast("评论成功");
        ListView visitors = list(activity, R.id.activity_topics_visitor_lv);
        // Two rows after the reload: the other user's comment followed by mine.
        StandIn.waitFor(() -> visitors.getAdapter().getCount() == 2);
        View mine = row(activity, R.id.activity_topics_visitor_lv, 1);
        assertEquals("路上注意安全&慢行", text(mine, R.id.adapter_topic_comment_comment_content));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.adapter_topic_comment_delete).getVisibility());
        assertEquals("", text(activity, R.id.answerText));
        // Index 2 in commentsOf, because the two seeded comments come first.
        Store.Comment stored = store.commentsOf(topic.tID).get(2);
        assertEquals(me.id, stored.uId);
        assertEquals("", stored.imgUrl);
    }

    // T2 rule: a topic without comments asks for the first; once one is sent, it no longer does.
    @Test
    public void firstCommentClearsTheSofaPrompt() {
        // Replaces the seeded topic with a fresh one that has no comments, before open() reads
        // topic.tID.
        topic = topic(store, 1, author, "没人回的话题");
        TopicsDetailsActivity activity = open();
        StandIn.waitFor(() -> "快来抢沙发，得积分哦~".equals(text(activity, R.id.activity_topics_prompting)));
        send(activity, "我来坐沙发");
        StandIn.waitFor(() -> list(activity, R.id.activity_topics_visitor_lv).getAdapter().getCount() == 1);
        assertEquals("", text(activity, R.id.activity_topics_prompting));
    }

    // T2: the photo is picked from the gallery through the picture menu, cropped and sent with
    // the comment; the stand-in keeps it as the comment's picture.
    @Test
    public void commentsWithPhotoFromGallery() {
        TopicsDetailsActivity activity = open();
        // The photo view is shown only after selectUpImage is tapped, as the next assert checks.
        activity.findViewById(R.id.selectUpImage).performClick();
        ImageView photo = (ImageView) activity.findViewById(R.id.activity_topics_imageview);
        assertEquals(View.VISIBLE, photo.getVisibility());
        photo.performClick();
        menuItem(0);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Returning a gallery Uri makes the activity start the crop request read next.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(260, 260, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        send(activity, "看图");
        waitForToast("评论成功");
        Store.Comment stored = store.commentsOf(topic.tID).get(2);
        assertEquals("看图", stored.commentContent);
        assertTrue(stored.imgUrl.endsWith(".jpg"));
        StandIn.waitFor(() -> list(activity, R.id.activity_topics_visitor_lv).getAdapter().getCount() == 2);
        View mine = row(activity, R.id.activity_topics_visitor_lv, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.adapter_topic_comment_img_url).getVisibility());
    }

    // T3 rule: after a reply, the next text sent is a comment on the topic again.
    @Test
    public void commentAfterAReplyGoesToTheTopic() {
        TopicsDetailsActivity activity = open();
        // The reply button is clicked on a laid-out child row, which puts the input into reply
        // mode for comment 0.
        shown(activity, R.id.activity_topics_visitor_lv, 0).findViewById(R.id.comment).performClick();
        send(activity, "同意");
        // item reads the adapter's data, so getReplyNum reaching 1 means the list has reloaded
        // with the reply.
        StandIn.waitFor(() -> item(activity, 0).getReplyNum() == 1);
        send(activity, "我也说两句");
        waitForToast("评论成功");
        // The second text went to the topic, so the other comment still has just the one reply.
        assertEquals(1, otherComment.replys.size());
    }

    // T3: tapping a comment's reply button puts the input into reply mode; the reply is stored
    // under that comment and listed beneath it.
    @Test
    public void repliesToComment() {
        TopicsDetailsActivity activity = open();
        shown(activity, R.id.activity_topics_visitor_lv, 0).findViewById(R.id.comment).performClick();
        send(activity, "同意&点赞");
        StandIn.waitFor(() -> otherComment.replys.size() == 1);
        StandIn.waitFor(() -> item(activity, 0).getReplyNum() == 1);
        assertEquals("", text(activity, R.id.answerText));
        View row = row(activity, R.id.activity_topics_visitor_lv, 0);
        assertEquals("1", text(row, R.id.adapter_topic_comment_reply_num));
        View reply = row(row, R.id.adapter_topics_comment_lv, 0);
        // The reply row shows the replier's nickname followed by a full-width colon.
        assertEquals(me.nickName + "：", text(reply, R.id.adapter_topic_details_comment_name));
        assertEquals("同意&点赞", text(reply, R.id.adapter_topic_details_comment_reply_content));
        assertEquals(me.id, otherComment.replys.get(0).publishUserId);
    }

    // T4: the like button likes the comment (count 1), and a second tap takes the like back.
    @Test
    public void likesAndUnlikesComment() {
        TopicsDetailsActivity activity = open();
        shown(activity, R.id.activity_topics_visitor_lv, 0).findViewById(R.id.praise).performClick();
        waitForToast("点赞成功");
        // The list is laid out again after each tap, so the count is read from the refreshed row.
        assertEquals("1", text(shown(activity, R.id.activity_topics_visitor_lv, 0), R.id.adapter_topic_comment_praisey_num));
        assertTrue(otherComment.likes.contains(me.id));
        shown(activity, R.id.activity_topics_visitor_lv, 0).findViewById(R.id.praise).performClick();
        waitForToast("已取消点赞");
        // With no likes left, the count text shows 赞 instead of 0.
        assertEquals("赞", text(shown(activity, R.id.activity_topics_visitor_lv, 0), R.id.adapter_topic_comment_praisey_num));
        assertTrue(otherComment.likes.isEmpty());
    }

    // T5: my own comment shows the delete icon; confirming the dialog deletes it.
    @Test
    public void deletesMyComment() {
        // Added before open(), so it is listed at position 1, after the other user's comment.
        Store.Comment mine = comment(store, topic, me, "发错了");
        TopicsDetailsActivity activity = open();
        View row = shown(activity, R.id.activity_topics_visitor_lv, 1);
        row.findViewById(R.id.adapter_topic_comment_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除嘛？", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        ListView visitors = list(activity, R.id.activity_topics_visitor_lv);
        StandIn.waitFor(() -> visitors.getAdapter().getCount() == 1);
        // The store no longer returns the comment by its id.
        assertTrue(store.comment(mine.comid) == null);
        assertEquals("说得对", text(row(activity, R.id.activity_topics_visitor_lv, 0), R.id.adapter_topic_comment_comment_content));
    }

    // T6: 收藏 in the more menu collects the topic; it is then among my collected topics and the
    // menu reads 已收藏.
    @Test
    public void collectsTopic() {
        TopicsDetailsActivity activity = open();
        // getRightImg is the header's right image, which opens the more menu.
        activity.getRightImg().performClick();
        menuItem(0);
        waitForToast("收藏成功");
        assertTrue(store.topicCollections.get(me.id).contains(topic.tID));
        activity.getRightImg().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout buttons = (LinearLayout) popup.getContentView().findViewById(R.id.popup_widow_lin);
        // After collecting, the first entry of the rebuilt menu reads 已收藏.
        assertEquals("已收藏", ((TextView) buttons.getChildAt(0)).getText().toString());
        WoDeShouCang collected = Robolectric.buildActivity(WoDeShouCang.class).setup().get();
        collected.findViewById(R.id.activity_mine_friend_guanzhus).performClick();
        ListView rows = list(collected, R.id.essenceList);
        // The adapter may still be null until data arrives; three rows are expected, with this
        // topic at row 1.
        StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("雪天怎么开车", text(rows.getAdapter().getView(1, null, rows), R.id.item_adapter_wodeshoucang_huati_msg));
    }

    // T7: 举报 then a reason reports the topic with that reason.
    @Test
    public void reportsTopic() {
        TopicsDetailsActivity activity = open();
        activity.getRightImg().performClick();
        menuItem(1);
        // menuItem(1) opened the reason menu, and its index 2 is the reason 人身攻击 checked below.
        menuItem(2);
        waitForToast("举报成功");
        java.util.Map<String, Object> report = store.reports.get(store.reports.size() - 1);
        assertEquals(topic.tID, report.get("reportId"));
        assertEquals("t", report.get("reportType"));
        assertEquals("人身攻击", report.get("illegalType"));
        assertEquals(me.id, report.get("reportUserId"));
    }

    // T8: 分享 then WeChat hands the topic's link, title and text to the share service.
    @Test
    public void sharesTopic() {
        TopicsDetailsActivity activity = open();
        activity.getRightImg().performClick();
        // Index 2 of the more menu opens the share panel, a new pop-up holding the wechatMoments
        // button.
        menuItem(2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.wechatMoments).performClick();
        waitForToast("分享成功");
        // getShared lists the params handed to this platform, so the last entry is the share just
        // made.
        java.util.List<Platform.ShareParams> shared = ShareSDK.getPlatform(WechatMoments.NAME).getShared();
        Platform.ShareParams last = shared.get(shared.size() - 1);
        // The link carries the topic's id as the topicsId query value.
        assertEquals("http://203.0.113.10:8080/xczs/shareTopics?topicsId=" + topic.tID, last.url);
        assertEquals("雪天怎么开车", last.title);
        assertEquals("慢一点，别急刹。", last.text);
    }

    // Rule (T2): a comment of blanks is not sent.
    @Test
    public void blankCommentIsNotSent() {
        TopicsDetailsActivity activity = open();
        send(activity, "   ");
        // Checked with no wait, so the blank text is refused on the click itself, and the store
        // still holds only the two seeded comments.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, store.commentsOf(topic.tID).size());
    }

    // Rule (T2, T3, T4): a logged-out user is asked to log in instead of commenting.
    @Test
    public void loggedOutUserIsAskedToLogIn() {
        // logIn(0) leaves no user logged in.
        logIn(0);
        TopicsDetailsActivity activity = open();
        send(activity, "路过");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登陆", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // Confirming the dialog starts DengLuActivity instead of sending anything.
        dialog.findViewById(R.id.btn_pos).performClick();
        assertEquals(DengLuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, store.commentsOf(topic.tID).size());
    }

    // Rule (T2): a comment the server refuses (the topic is gone) shows 评论失败.
    @Test
    public void refusedCommentShowsFailure() {
        TopicsDetailsActivity activity = open();
        // Removing the topic after the page has loaded is what makes the comment request refused.
        store.topics.remove(topic);
        send(activity, "还在吗");
        waitForToast("评论失败");
        assertEquals(2, store.commentsOf(topic.tID).size());
    }

    // Rule (IMG-PICK): the camera needs an SD card.
    @Test
    public void cameraWithoutSdCardIsRefused() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TopicsDetailsActivity activity = open();
        activity.findViewById(R.id.selectUpImage).performClick();
        activity.findViewById(R.id.activity_topics_imageview).performClick();
        menuItem(1);
        assertEquals("请装上SD卡", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the camera was never opened.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    // Rule (T5): my reply under a comment is deleted by a long press and the confirm dialog.
    @Test
    public void deletesMyReplyByLongPress() {
        // The reply is placed straight into the store under the other user's comment, so it is
        // listed when the page opens.
        Store.Reply reply = new Store.Reply();
        reply.rID = store.nextId();
        reply.publishUserId = me.id;
        reply.replyContent = "多余的回复";
        otherComment.replys.add(reply);
        TopicsDetailsActivity activity = open();
        View row = shown(activity, R.id.activity_topics_visitor_lv, 0);
        ListView replies = (ListView) row.findViewById(R.id.adapter_topics_comment_lv);
        // A long press on the first reply row opens the confirm dialog.
        replies.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The wait needs all three: the reply gone from the store, the dialog closed, and the
        // adapter's row 0 reloaded with no replies.
        StandIn.waitFor(() -> otherComment.replys.isEmpty() && !ShadowDialog.getLatestDialog().isShowing()
                && item(activity, 0).getReplys().isEmpty());
        // With no replies left, the count text shows 回复 instead of a number.
        assertEquals("回复", text(row(activity, R.id.activity_topics_visitor_lv, 0), R.id.adapter_topic_comment_reply_num));
    }

    // Rule (T6): a topic I collected before offers 已收藏, and tapping it only says so.
    @Test
    public void collectedTopicIsNotCollectedAgain() {
        // computeIfAbsent creates my collection list if there is none, so the page opens with the
        // topic already collected.
        store.topicCollections.computeIfAbsent(me.id, k -> new java.util.ArrayList<>()).add(topic.tID);
        TopicsDetailsActivity activity = open();
        activity.getRightImg().performClick();
        menuItem(0);
        assertEquals("您已收藏该话题", ShadowToast.getTextOfLatestToast());
        // Still one entry, so the tap did not add the topic a second time.
        assertEquals(1, store.topicCollections.get(me.id).size());
    }

    // Rule (T6): collecting needs no login in the app, but the server refuses an anonymous user.
    @Test
    public void anonymousCollectIsRefused() {
        logIn(0);
        TopicsDetailsActivity activity = open();
        activity.getRightImg().performClick();
        menuItem(0);
        // The menu sends the collect request even with no user logged in, and the refusal comes
        // back as this toast.
        waitForToast("收藏失败,请先登录");
    }
}
