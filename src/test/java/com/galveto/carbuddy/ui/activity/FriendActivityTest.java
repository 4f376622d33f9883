/*
 * Robolectric tests of FriendActivity. Each test seeds the shared Store with users and follow
 * links, logs one of them in and reaches the screen through the Mine tab's list. It then checks
 * the follows and fans lists, their bracketed counts, and the follow and unfollow buttons. The
 * follow helper writes straight into Store.follows, so all setup must be done before open builds
 * the screen. Later assertions read Store.follows again to confirm that the screen's actions
 * reached the store. StandIn.waitFor guards every check whose content arrives after setup or after
 * a click.
 */
package com.galveto.carbuddy.ui.activity;

import static com.galveto.carbuddy.QaFixture.row;
import static com.galveto.carbuddy.QaFixture.shows;
import static com.galveto.carbuddy.QaFixture.text;
import static com.galveto.carbuddy.QaFixture.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galveto.carbuddy.Accounts;
import com.galveto.carbuddy.R;
import com.galveto.carbuddy.StandIn;
import com.galveto.carbuddy.adapter.FenSiAdapter;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Friends: follows and fans (M11). */
@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    /**
     * A fresh Store is taken per test instance. Names are suffixed with store.nextId() so that the
     * text lookups done by shows and row pick out this test's user.
     */
    private final Store store = StandIn.store();

    /**
     * Records that who follows whom. The set for who is created on first use. Being a
     * LinkedHashSet, it keeps insertion order and ignores a repeated id, which
     * followingBackTwiceIsRefused relies on when it expects a size of 1.
     */
    private void follow(Store.User who, Store.User whom) {
        store.follows.computeIfAbsent(who.id, k -> new LinkedHashSet<>()).add(whom.id);
    }

    /** Logs the user in and opens "朋友" from the Mine tab's row 2. */
    private static FriendActivity open(Store.User me) {
        // Logs in before the Mine tab is opened, so the tab starts with this user already logged
        // in.
        Accounts.logIn(me.id);
        Activity app = Accounts.openMineTab().get();
        ((ListView) app.findViewById(R.id.listview)).performItemClick(null, 2, 2);
        // The click at position 2, made with a null view, is only recorded by Robolectric. The
        // Intent is taken from the shadow and replayed into a FriendActivity, whose setup() runs
        // it through create, start and resume.
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FriendActivity.class, next).setup().get();
    }

    /**
     * Reads a TextView's current text; used for the bracketed counts such as "(2)".
     */
    private static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the list shows the fans (the follows list may show the same user). */
    private static boolean fansShown(ListView list) {
        // The list carries header views, so getAdapter returns a HeaderViewListAdapter. Unwrapping
        // it tells which adapter is set, because row text alone cannot show which tab is active
        // when the same user could appear in both lists.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof FenSiAdapter;
    }

    private static void waitForMessage(String text) {
        // Holds until a toast has been shown and Accounts.lastMessage equals the expected text.
        // The text is compared through Accounts, not through the toast itself.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null && text.equals(Accounts.lastMessage()));
    }

    // M11: the follows list and both counts; an avatar opens that user's page; unfollowing
    // removes the row; on the fans tab a fan is followed back.
    @Test
    public void followsAndFans() {
        // Me follows two users and has one fan, so the follows count should read "(2)" and the
        // fans count "(1)".
        Store.User me = user(store, "我" + store.nextId());
        Store.User followed = user(store, "关注" + store.nextId());
        Store.User kept = user(store, "还关注" + store.nextId());
        Store.User fan = user(store, "粉丝" + store.nextId());
        follow(me, followed);
        follow(me, kept);
        follow(fan, me);

        FriendActivity screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        // Waits for both follow rows and the fans count together. The follows count is asserted
        // only after that.
        StandIn.waitFor(() -> shows(list, followed.nickName) && shows(list, kept.nickName)
                && label(screen, R.id.activity_mine_friend_fensi_nums).equals("(1)"));
        assertEquals("(2)", label(screen, R.id.activity_mine_friend_guanzhu_nums));

        // Tapping the avatar must start PublishTopicsActivity with the followed user's id under
        // "headId". The default of 0 makes a missing extra fail the check.
        row(list, followed.nickName).findViewById(R.id.item_friend_guanzhu_imghead).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishTopicsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(followed.id, page.getIntExtra("headId", 0));

        // In a follow row this button unfollows. After the success message the row goes, the other
        // row stays, the count drops from "(2)" to "(1)", and the id leaves me's set in the store.
        row(list, followed.nickName).findViewById(R.id.item_guanzhu_tv_jian).performClick();
        waitForMessage("删除关注成功！");
        StandIn.waitFor(() -> !shows(list, followed.nickName));
        assertTrue(shows(list, kept.nickName));
        assertEquals("(1)", label(screen, R.id.activity_mine_friend_guanzhu_nums));
        assertFalse(store.follows.get(me.id).contains(followed.id));

        // On the fans tab the same row button follows back: me's set gains fan.id, and the follows
        // count goes from "(1)" back to "(2)".
        screen.findViewById(R.id.activity_mine_friend_fensis).performClick();
        StandIn.waitFor(() -> shows(list, fan.nickName));
        row(list, fan.nickName).findViewById(R.id.item_guanzhu_tv_jian).performClick();
        waitForMessage("关注成功");
        assertTrue(store.follows.get(me.id).contains(fan.id));
        assertEquals("(2)", label(screen, R.id.activity_mine_friend_guanzhu_nums));
    }

    // M11 rule: ages count whole years: a follow and a fan of 29 years and 7 months show 29.
    @Test
    public void agesCountWholeYears() {
        // Birthday in epoch millis at local midnight, 29 years and 7 months before today.
        // Whole-year counting gives 29, whereas rounding to the nearest year would give 30.
        long birthday = LocalDate.now().minusYears(29).minusMonths(7)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Store.User me = user(store, "我" + store.nextId());
        Store.User followed = user(store, "关注" + store.nextId());
        Store.User fan = user(store, "粉丝" + store.nextId());
        followed.birthday = birthday;
        fan.birthday = birthday;
        follow(me, followed);
        follow(fan, me);

        FriendActivity screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        StandIn.waitFor(() -> shows(list, followed.nickName));
        assertEquals("29", age(row(list, followed.nickName)));
        screen.findViewById(R.id.activity_mine_friend_fensis).performClick();
        // fansShown makes sure the fans adapter is in place before the fan's row is read.
        StandIn.waitFor(() -> fansShown(list) && shows(list, fan.nickName));
        assertEquals("29", age(row(list, fan.nickName)));
    }

    /**
     * The row puts the age into the hint of its TextView, so the hint is what gets compared.
     */
    private static String age(View row) {
        return ((TextView) row.findViewById(R.id.item_friend_tv_age)).getHint().toString();
    }

    // M11 rule: the follows list shows even when it comes after the fan count went out.
    @Test
    public void followsShowWhenTheirReplyIsSlow() {
        Store.User me = user(store, "我" + store.nextId());
        Store.User followed = user(store, "关注" + store.nextId());
        follow(me, followed);
        // Only the type=0 attentionfans query for this user is slowed. The other reply, carrying
        // the fan count, therefore comes first, and the follow row must still appear once the slow
        // reply lands.
        StandIn.withSlowReply("attentionfans?userId=" + me.id + "&type=0", () -> {
            ListView list = (ListView) open(me).findViewById(R.id.essenceList);
            StandIn.waitFor(() -> shows(list, followed.nickName));
        });
    }

    // M11 rule: a Wi-Fi login page in place of the lists is logged and the screen stays.
    @Test
    public void loginPageInPlaceOfTheListsKeepsTheScreen() {
        Store.User me = user(store, "我" + store.nextId());
        // Every attentionfans request for this user is answered with a login page. At least two
        // format errors logged under "FriendActivity" means both loads failed, and the activity
        // must still not be finishing.
        StandIn.behindLoginPage("attentionfans?userId=" + me.id, () -> {
            FriendActivity screen = open(me);
            StandIn.waitFor(() -> StandIn.formatErrors("FriendActivity") >= 2);
            assertFalse(screen.isFinishing());
        });
    }

    // M11 rule: following back adds one to the follows count that the screen loaded.
    @Test
    public void followBackCountsOnFromTheLoadedFollows() {
        // Me follows one user and has one fan, so the follows count starts at "(1)". Following
        // back must raise it to "(2)", the loaded 1 plus the new follow.
        Store.User me = user(store, "我" + store.nextId());
        Store.User fan = user(store, "粉丝" + store.nextId());
        follow(me, user(store, "已关注" + store.nextId()));
        follow(fan, me);

        FriendActivity screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        StandIn.waitFor(() -> label(screen, R.id.activity_mine_friend_guanzhu_nums).equals("(1)"));
        screen.findViewById(R.id.activity_mine_friend_fensis).performClick();
        StandIn.waitFor(() -> shows(list, fan.nickName));
        row(list, fan.nickName).findViewById(R.id.item_guanzhu_tv_jian).performClick();
        waitForMessage("关注成功");
        assertEquals("(2)", label(screen, R.id.activity_mine_friend_guanzhu_nums));
    }

    // M11 rule: a fan already followed cannot be followed again.
    @Test
    public void followingBackTwiceIsRefused() {
        // Friend and me follow each other, so the fan row offers a follow that already exists. The
        // refusal message must show, and me's set must keep exactly one id.
        Store.User me = user(store, "我" + store.nextId());
        Store.User friend = user(store, "互粉" + store.nextId());
        follow(me, friend);
        follow(friend, me);

        FriendActivity screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        StandIn.waitFor(() -> label(screen, R.id.activity_mine_friend_fensi_nums).equals("(1)"));
        screen.findViewById(R.id.activity_mine_friend_fensis).performClick();
        StandIn.waitFor(() -> fansShown(list) && shows(list, friend.nickName));
        row(list, friend.nickName).findViewById(R.id.item_guanzhu_tv_jian).performClick();
        waitForMessage("不能重复关注");
        assertEquals(1, store.follows.get(me.id).size());
    }

    // M11 rule: an unfollow the server does not know (already undone elsewhere) keeps the row.
    @Test
    public void refusedUnfollowKeepsTheRow() {
        Store.User me = user(store, "我" + store.nextId());
        Store.User followed = user(store, "关注" + store.nextId());
        follow(me, followed);

        FriendActivity screen = open(me);
        ListView list = (ListView) screen.findViewById(R.id.essenceList);
        StandIn.waitFor(() -> shows(list, followed.nickName));
        // Clearing me's follows after the list has loaded leaves the store without this follow.
        // The unfollow must then end in the error message, keeping both the row and the "(1)"
        // count.
        store.follows.get(me.id).clear();
        row(list, followed.nickName).findViewById(R.id.item_guanzhu_tv_jian).performClick();
        waitForMessage("网络请求错误！");
        assertTrue(shows(list, followed.nickName));
        assertEquals("(1)", label(screen, R.id.activity_mine_friend_guanzhu_nums));
    }

    // M11 rule: with no follows and no fans, each tab shows its invitation and a count of 0.
    @Test
    public void noFriendsShowsInvitations() {
        // A user with no follow entries. The follows tab must show its invitation in
        // activity_mine_friend_tv, a count of "(0)" and a hidden list; the fans tab then shows its
        // own invitation and "(0)".
        FriendActivity screen = open(user(store, "独行侠"));
        TextView msg = (TextView) screen.findViewById(R.id.activity_mine_friend_tv);
        StandIn.waitFor(() -> text(msg).equals("您还没有关注任何人，赶紧去关注吧~"));
        assertEquals("(0)", label(screen, R.id.activity_mine_friend_guanzhu_nums));
        assertFalse(screen.findViewById(R.id.essenceList).isShown());

        screen.findViewById(R.id.activity_mine_friend_fensis).performClick();
        StandIn.waitFor(() -> text(msg).equals("您还没有任何粉丝，赶紧去加粉丝吧~"));
        assertEquals("(0)", label(screen, R.id.activity_mine_friend_fensi_nums));
    }
}
