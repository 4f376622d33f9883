/*
 * Builds Store records with fresh ids from store.nextId() and links them by those ids. A question
 * links to its asker, an answer to its question and author, a topic to its circle and author, and
 * a comment to its topic. Each record is appended under the store's lock. The view helpers search
 * the laid-out rows of a ListView for a shown TextView with exactly the given text, and tap that
 * row as a user would.
 */
package com.galveto.carbuddy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;


import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Users, questions, answers, topics and comments of the tests, added to the stand-in's Store. */
public final class QaFixture {

    private QaFixture() {
    }

    public static Store.User user(Store store, String nickName) {
        Store.User u = new Store.User();
        u.id = store.nextId();
        u.nickName = nickName;
        return add(store, store.users, u);
    }

    public static Store.Question question(Store store, Store.User asker, String title) {
        Store.Question q = new Store.Question();
        q.qId = store.nextId();
        q.uId = asker.id;
        q.questionsTitle = title;
        q.questionsTime = System.currentTimeMillis();
        return add(store, store.questions, q);
    }

    public static Store.Answer answer(Store store, Store.Question q, Store.User by, String text) {
        Store.Answer a = new Store.Answer();
        a.aId = store.nextId();
        a.qId = q.qId;
        a.uId = by.id;
        a.answerContent = text;
        a.answerTime = System.currentTimeMillis();
        return add(store, store.answers, a);
    }

    /** A topic of the author in the circle; a newer id sorts later (topicsTime). */
    public static Store.Topic topic(Store store, int circleId, Store.User author, String title) {
        Store.Topic t = new Store.Topic();
        t.tID = store.nextId();
        t.circleId = circleId;
        t.uID = author.id;
        t.topicsTitle = title;
        t.topicsContest = title + "的内容";
        // Example: at 1,000,000 ms, id 7 gives 900,007 and id 8 gives 900,008, so topics are about
        // 100 seconds old and later ids are newer.
        t.topicsTime = System.currentTimeMillis() - 100000 + t.tID;
        return add(store, store.topics, t);
    }

    public static Store.Comment comment(Store store, Store.Topic topic, Store.User by, String text) {
        Store.Comment c = new Store.Comment();
        c.comid = store.nextId();
        c.tID = topic.tID;
        c.uId = by.id;
        c.commentContent = text;
        c.commentTime = System.currentTimeMillis();
        return add(store, store.comments, c);
    }

    /** Adds the item to a list of the store, which the stand-in's threads also read. */
    private static <T> T add(Store store, List<T> list, T item) {
        // Only the append is locked here; Accounts.newUser changes the returned user further under
        // its own hold of the same lock.
        synchronized (store) {
            list.add(item);
        }
        return item;
    }

    /** Whether a visible row of the list holds the text. */
    public static boolean shows(ListView list, String text) {
        return row(list, text) != null;
    }

    /** The visible row of the list that holds a view showing the text, or null. */
    public static View row(ListView list, String text) {
        // getChildCount covers only rows currently laid out, not the whole adapter, so an
        // off-screen row is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // The match is on the full text, not a part of it; a matching TextView counts only when it
        // and its ancestors are shown.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        // Otherwise every child is searched depth-first until one matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the visible row of the list that shows the text. */
    public static void tapRow(ListView list, String text) {
        View row = row(list, text);
        // The position comes from the row view itself, so scrolling does not shift it; the id is
        // always passed as 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(TextView view) {
        return view.getText().toString();
    }
}
