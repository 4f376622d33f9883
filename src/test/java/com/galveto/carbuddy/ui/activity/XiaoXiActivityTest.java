/*
 * Drives the messages screen end to end under Robolectric. Each test seeds the shared Store with
 * users, topics, comments, questions or answers, then logs a user in and reaches XiaoXiActivity by
 * clicking row 1 of the Mine tab's list. It then taps rows and builds the next activity from the
 * Intent that the tap recorded. Details screens are checked through their text and hint fields.
 * Failures are provoked with StandIn.behindLoginPage and counted with StandIn.formatErrors.
 * Loading is asynchronous, so every check on server data first polls with StandIn.waitFor rather
 * than asserting straight after setup.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.answer;
import static com.galveto.carbuddy.QaFixture.comment;
import static com.galveto.carbuddy.QaFixture.question;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.tapRow;
import static com.galveto.carbuddy.QaFixture.text;
import static com.galveto.carbuddy.QaFixture.toast;
import static com.galveto.carbuddy.QaFixture.topic;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** Messages: replies to me (X1), answers to my questions (X2), official messages (X3). */
@RunWith(RobolectricTestRunner.class)
public class XiaoXiActivityTest {

    /**
     * Fixtures write into this Store before a screen opens. The deleted-reply test instead changes
     * it after the list has loaded, so only the later details request sees the change.
     */
    private final Store store = StandIn.store();

    /** A topic of the author with a comment by the commenter. */
    private Store.Comment commentOnTopic(Store.User author, Store.User commenter, String title, String text) {
        Store.Topic t = topic(store, 1, author, title);
        // The content and an access count of 7 give the details screen values to show; the 7
        // reappears as the "7访问 " hint checked in replyToMeOpensItsDetailsAndTopic.
        t.topicsContest = "正文";
        t.accessNumber = 7;
        // The returned comment carries the comid and tID that the tests later compare with Intent
        // extras.
        return comment(store, t, commenter, text);
    }

    /** Logs the user in and opens "消息" from the Mine tab's row 1. */
    private static XiaoXiActivity open(Store.User me) {
        // The log-in comes before the Mine tab is built, so the messages screen reached through it
        // loads this user's data.
        Accounts.logIn(me.id);
        Activity app = Accounts.openMineTab().get();
        ((ListView) app.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start and resume on the recorded Intent, so the screen begins its
        // loading as soon as it is returned.
        return Robolectric.buildActivity(XiaoXiActivity.class, next).setup().get();
    }

    /**
     * Reads a TextView's text as a String; a missing id gives a NullPointerException and a view of
     * another kind gives a ClassCastException.
     */
    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // X1: a reply to my topic is listed; its details show the topic and the reply, and the
    // link goes on to the topic.
    @Test
    public void replyToMeOpensItsDetailsAndTopic() {
        Store.User me = user(store, "楼主");
        Store.User other = user(store, "回帖人");
        // Appending me.id keeps the title unique in the shared Store, so shows() cannot match a
        // row from another test.
        Store.Comment c = commentOnTopic(me, other, "我的爱车" + me.id, "车真漂亮");

        XiaoXiActivity screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.xiaoxi_listview);
        StandIn.waitFor(() -> shows(list, "车真漂亮"));
        // The row heading joins the replier's nickname, fixed text and the topic title with no
        // separators between them.
        assertTrue(shows(list, other.nickName + "回复了我的话题我的爱车" + me.id));
        tapRow(list, "车真漂亮");
        Intent next = shadowOf(screen).getNextStartedActivity();
        // getIntExtra returns 0 when relationid is absent, so a tap that passes no id fails here.
        assertEquals(c.comid, next.getIntExtra("relationid", 0));

        HuiFuXiangQingActivity details = Robolectric.buildActivity(HuiFuXiangQingActivity.class, next).setup().get();
        // The details load separately from the list, so the test waits on the title before reading
        // the other fields.
        StandIn.waitFor(() -> label(details, R.id.item_huifuwo_adapter_title).equals("我的爱车" + me.id));
        assertEquals(me.nickName, label(details, R.id.item_huifuwoxq_tv_name));
        assertEquals("车真漂亮", label(details, R.id.item_huifuwoxq_adapter_msgnext));
        // The replier's name and both counts are set as hints, not text, so getHint is read for
        // them.
        assertEquals(other.nickName,
                ((TextView) details.findViewById(R.id.item_huifuwoxq_adapter_namenext)).getHint().toString());
        // The 7 comes from accessNumber in commentOnTopic, and the trailing space is part of the
        // expected hint; "1参与" matches the single comment on the topic.
        assertEquals("7访问 ", ((TextView) details.findViewById(R.id.item_huifuwoxq_tv_fw_num)).getHint().toString());
        assertEquals("1参与", ((TextView) details.findViewById(R.id.item_huifuwoxq_tv_cy_num)).getHint().toString());

        // The topic link must start TopicsDetailsActivity with the comment's tID as topicsId.
        details.findViewById(R.id.item_huifuwoxq_tv_htxq).performClick();
        Intent topic = shadowOf(details).getNextStartedActivity();
        assertEquals(TopicsDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(c.tID, topic.getIntExtra("topicsId", 0));
    }

    // X1 rule: a tap right after switching tabs, before the new tab's list came, opens the row
    // shown.
    @Test
    public void tapBeforeTheNewTabLoadsOpensTheRowShown() {
        Store.User me = user(store, "楼主");
        Store.Comment c = commentOnTopic(me, user(store, "回帖人"), "我的车" + me.id, "好车");
        XiaoXiActivity screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.xiaoxi_listview);
        StandIn.waitFor(() -> shows(list, "好车"));
        // The tab is switched and the row tapped without waiting, so the list still shows the
        // replies when tapped; the started Intent must carry the comid of the row that was hit.
        screen.findViewById(R.id.activity_mine_xiaoxi_huidawo).performClick();
        tapRow(list, "好车");
        assertEquals(c.comid, shadowOf(screen).getNextStartedActivity().getIntExtra("relationid", 0));
    }

    // X1 rule: a Wi-Fi login page in place of the replies is logged and the screen stays.
    @Test
    public void loginPageInPlaceOfTheRepliesKeepsTheScreen() {
        Store.User me = user(store, "连不上");
        // Requests matching "replyMy?userId=" plus the id come back as a login page while the
        // lambda runs. The test passes once XiaoXiActivity has logged at least one format error
        // and the screen has not finished.
        StandIn.behindLoginPage("replyMy?userId=" + me.id, () -> {
            XiaoXiActivity screen = open(me);
            StandIn.waitFor(() -> StandIn.formatErrors("XiaoXiActivity") > 0);
            assertFalse(screen.isFinishing());
        });
    }

    // X2: my answered question is listed on the answers tab and a tap opens it.
    @Test
    public void answerToMeOpensTheQuestion() {
        Store.User me = user(store, "提问人");
        // The question title carries me.id so that the row match is unique to this test.
        Store.Question q = question(store, me, "胎压灯亮了" + me.id);
        answer(store, q, user(store, "老司机"), "先测胎压");

        XiaoXiActivity screen = open(me);
        // The answers tab is chosen before the wait, so the wait covers that tab's own load.
        screen.findViewById(R.id.activity_mine_xiaoxi_huidawo).performClick();
        ListView list = (ListView) screen.findViewById(R.id.xiaoxi_listview);
        StandIn.waitFor(() -> shows(list, "胎压灯亮了" + me.id));
        tapRow(list, "胎压灯亮了" + me.id);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(q.qId, next.getIntExtra("qId", 0));
        // uId equals me.id because the asker is the logged-in user; both ids are read with 0 as
        // the default.
        assertEquals(me.id, next.getIntExtra("uId", 0));
    }

    // X3: the official messages are listed and a tap shows the message's text.
    @Test
    public void officialMessageOpens() {
        // Takes the first official message already in the Store; the test adds none, so get(0)
        // throws if the Store holds none.
        Store.OfficialMessage m = store.officialMessages.get(0);
        XiaoXiActivity screen = open(user(store, "读者"));
        screen.findViewById(R.id.activity_mine_xiaoxi_guanfangxiao).performClick();
        ListView list = (ListView) screen.findViewById(R.id.xiaoxi_listview);
        StandIn.waitFor(() -> shows(list, m.title));
        tapRow(list, m.title);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The message id travels as the gfxx extra.
        assertEquals(m.mId, next.getIntExtra("gfxx", 0));

        GuanFangMessageActivity message = Robolectric.buildActivity(GuanFangMessageActivity.class, next).setup().get();
        ListView detail = (ListView) message.findViewById(R.id.activity_guangfangmessage_lv);
        StandIn.waitFor(() -> shows(detail, m.title));
        // The content is HTML, so the expected row text is what Html.fromHtml renders, without
        // tags.
        assertTrue(shows(detail, android.text.Html.fromHtml(m.content).toString()));
    }

    // X1/X2 rule: with no replies and no answers, each tab says so instead of a list.
    @Test
    public void nothingForMeSaysSo() {
        XiaoXiActivity screen = open(user(store, "安静的人"));
        TextView msg = (TextView) screen.findViewById(R.id.activity_xiaoxi_tv);
        // With no replies, activity_xiaoxi_tv carries the empty-reply text; isShown is false for
        // the list when it or any ancestor is not visible.
        StandIn.waitFor(() -> text(msg).equals("没有任何回复~"));
        assertFalse(screen.findViewById(R.id.xiaoxi_listview).isShown());

        screen.findViewById(R.id.activity_mine_xiaoxi_huidawo).performClick();
        // The same TextView is reused for the answers tab, now with the empty-answer text.
        StandIn.waitFor(() -> text(msg).equals("没有任何回答~"));
    }

    // X1 rule: a reply deleted after the list was loaded opens to the server's message.
    @Test
    public void deletedReplyShowsTheServersMessage() {
        Store.User me = user(store, "楼主");
        Store.Comment c = commentOnTopic(me, user(store, "路人"), "二手车" + me.id, "多少钱");
        XiaoXiActivity screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.xiaoxi_listview);
        StandIn.waitFor(() -> shows(list, "多少钱"));
        // Removing the comment after the list loaded leaves its row on screen while the details
        // request no longer finds it.
        store.comments.remove(c);
        tapRow(list, "多少钱");

        HuiFuXiangQingActivity details = Robolectric.buildActivity(HuiFuXiangQingActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> "该评论已被删除".equals(toast()));
        // With the comment gone, the title stays empty, and the topic link starts nothing;
        // getNextStartedActivity returns null when no activity was started.
        assertEquals("", label(details, R.id.item_huifuwo_adapter_title));
        details.findViewById(R.id.item_huifuwoxq_tv_htxq).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /**
     * Builds the details screen straight from a relationid extra, without passing through the
     * messages list.
     */
    private HuiFuXiangQingActivity details(Store.Comment c) {
        return Robolectric.buildActivity(HuiFuXiangQingActivity.class,
                new Intent().putExtra("relationid", c.comid)).setup().get();
    }

    // X1 rule: the details show the topic's photo in the photo's place and the replier's avatar
    // beside the reply.
    @Test
    public void detailsShowPhotoAndAvatarInTheirPlaces() {
        Store.User me = user(store, "楼主");
        Store.User other = user(store, "回帖人");
        // A custom avatar and a topic image make both image views load pictures rather than their
        // defaults.
        other.headimg = "avatar_wang.png";
        Store.Comment c = commentOnTopic(me, other, "带图的" + me.id, "好图");
        store.topic(c.tID).imgUrl = "topic_photo.png";
        HuiFuXiangQingActivity details = details(c);
        ImageView photo = (ImageView) details.findViewById(R.id.item_huifuwoxq_iv_photo);
        ImageView avatar = (ImageView) details.findViewById(R.id.item_huifuwoxq_adapter_headnext);
        // the stand-in's topic photo is 320×180, its avatars square
        StandIn.waitFor(() -> shape(photo) > 1 && shape(avatar) == 1
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.head_icon);
    }

    /** Width over height of the loaded picture, or 0 before one is loaded. */
    private static float shape(ImageView view) {
        // With no drawable yet, or a non-bitmap one, the result is 0, which fails both ratio
        // conditions in the wait.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The cast to float keeps 320/180 at about 1.78 instead of the integer 1.
        return (float) bitmap.getWidth() / bitmap.getHeight();
    }

    // X1 rule: a Wi-Fi login page in place of the details is logged, and the topic link opens
    // nothing.
    @Test
    public void loginPageInPlaceOfTheDetails() {
        Store.Comment c = commentOnTopic(user(store, "楼主"), user(store, "路人"), "话题", "评论");
        // Only requests matching "replydetails?" get the login page. The test waits for a format
        // error from HuiFuXiangQingActivity and then requires the topic link to start no activity.
        StandIn.behindLoginPage("replydetails?", () -> {
            HuiFuXiangQingActivity details = details(c);
            StandIn.waitFor(() -> StandIn.formatErrors("HuiFuXiangQingActivity") > 0);
            details.findViewById(R.id.item_huifuwoxq_tv_htxq).performClick();
            assertNull(shadowOf(details).getNextStartedActivity());
        });
    }
}
