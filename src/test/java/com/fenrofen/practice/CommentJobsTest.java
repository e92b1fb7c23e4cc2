/*
 * Checks the comment jobs on one question: listing threads with their replies, commenting through
 * the floating editor, replying, the thread detail screen, and how comment times are shown. Before
 * each test the seeded comment file replaces the server's comment list, so every test starts from
 * the same eight comments. Robolectric only records started intents, so editor() builds
 * FloatEditorActivity from the recorded intent and submit() types and sends in it. Results are
 * checked both on screen and in the newest entry of the server's comment list.
 */
package com.fenrofen.practice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrofen.R;
import com.fenrofen.adapter.PracticeCommentsAdapter;
import com.fenrofen.adapter.PracticeCommentsDetailAdapter;
import com.fenrofen.response.CommentChildList;
import com.fenrofen.response.CommentListRoot;
import com.fenrofen.ui.AnswerActivity;
import com.fenrofen.ui.CommentDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import cn.kevin.floatingeditor.FloatEditorActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment jobs on question S4Q01 (seeded threads: 王强's with one reply, 李娜's with four). */
public class CommentJobsTest extends PracticeTestBase {

    @Before
    public void seedComments() {
        // JsonObject.add replaces any comments array left by an earlier test.
        server.data.add("comments", StubServer.seed("comments.json").getAsJsonArray("comments"));
    }

    /** Subject four in order from question 1, switched to answer mode 2 (full analysis). */
    private AnswerActivity openWithAnalysis() {
        AnswerActivity a = open("", "order", "practiceType", "TL-S4", "sectionFour");
        a.findViewById(R.id.tab2).performClick();
        // The count shows "2" only once the question's comments have loaded.
        waitFor(() -> "2".equals(text(page(a), R.id.tv_comments_count)));
        return a;
    }

    /** Row i of a list, laid out. */
    private static View shown(RecyclerView rv, int i) {
        // A RecyclerView creates no view holders until it is measured and laid out. An exact 1080
        // px width with unbounded height lets rows past a screen's height be laid out too. A
        // position with no holder makes the next line throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The comment row at position i of the question page. */
    private static View row(AnswerActivity a, int i) { return shown(page(a).findViewById(R.id.rv_comments), i); }

    /** The text of reply j shown under a comment row. */
    private static String reply(View row, int j) {
        ListView lv = row.findViewById(R.id.lv_comment_child);
        // getView builds reply j straight from the adapter with no recycled view, so the ListView
        // itself need not be laid out.
        View v = lv.getAdapter().getView(j, null, lv);
        return text(v, R.id.tv_comment_child_name) + ":" + text(v, R.id.tv_comment_child_content);
    }

    /** The floating editor the activity just opened, with its hint checked. */
    private static Activity editor(Activity from, String hint) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(FloatEditorActivity.class.getName(), i.getComponent().getClassName());
        Activity e = Robolectric.buildActivity(FloatEditorActivity.class, i).setup().get();
        assertEquals(hint, ((EditText) e.findViewById(R.id.et_content)).getHint().toString());
        return e;
    }

    private static void submit(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_content)).setText(text);
        editor.findViewById(R.id.tv_submit).performClick();
        assertTrue(editor.isFinishing());
    }

    /** Comments and replies sent so far. */
    private static long adds() {
        synchronized (server.rpcLog) {
            // This is a prefix match on the full method name, so every method starting with
            // addComment is counted.
            return server.rpcLog.stream().filter(m -> StubServer.str(m, "method").startsWith(S + "addComment")).count();
        }
    }

    private static JsonObject lastStored() {
        JsonArray c = server.data.getAsJsonArray("comments");
        // The check relies on new comments being appended at the end of the server's array.
        return c.get(c.size() - 1).getAsJsonObject();
    }

    /**
     * A top-level comment carries empty parentId and ansPartyId. A reply carries the thread's
     * comment id and the party it answers.
     */
    private static void assertStored(JsonObject c, String text, String parentId, String ansPartyId) {
        assertEquals(text, StubServer.str(c, "context"));
        assertEquals("S4Q01", StubServer.str(c, "qdId"));
        assertEquals(PARTY, StubServer.str(c, "partyId"));
        assertEquals("张伟", StubServer.str(c, "practitionerName"));
        assertEquals(parentId, StubServer.str(c, "parentId"));
        assertEquals(ansPartyId, StubServer.str(c, "ansPartyId"));
    }

    @Test
    public void commentsShowWithTheirCountAndAllRepliesLink() {
        AnswerActivity a = openWithAnalysis();
        // Row 0 is 王强's thread, which has a single reply, so the link to more replies is hidden.
        View newest = row(a, 0);
        assertEquals("王强", text(newest, R.id.tv_user_name));
        assertEquals("这题考试常考。", text(newest, R.id.tv_comment_content));
        assertEquals("2019-05-03 09:00:00", text(newest, R.id.tv_comment_time));
        assertEquals(1, ((ListView) newest.findViewById(R.id.lv_comment_child)).getAdapter().getCount());
        assertEquals("陈静:是的，我也遇到过。", reply(newest, 0));
        assertEquals(View.GONE, newest.findViewById(R.id.ll_more_child_comment).getVisibility());

        // Row 1 has four replies but shows three, and the visible link gives the full count.
        View busy = row(a, 1);
        assertEquals("李娜", text(busy, R.id.tv_user_name));
        assertEquals(3, ((ListView) busy.findViewById(R.id.lv_comment_child)).getAdapter().getCount());
        assertEquals("王强:同意，积水路段更要小心。", reply(busy, 0));
        assertEquals(View.VISIBLE, busy.findViewById(R.id.ll_more_child_comment).getVisibility());
        assertEquals("查看全部4条评价", text(busy, R.id.tv_more_child_comment));
    }

    @Test
    public void commentAddedInTheEditorAfterAWrongAnswerIsStoredAndShown_cancelSendsNothing() {
        AnswerActivity a = open("", "order", "practiceType", "TL-S4", "sectionFour");
        // The bottom comment bar stays hidden until an answer is given, and a wrong one reveals it
        // once the count has loaded.
        assertEquals(View.GONE, page(a).findViewById(R.id.ll_bottom_comments).getVisibility());
        choose(a, wrongLetter(answer(0)));
        waitFor(() -> "2".equals(text(page(a), R.id.tv_comments_count)));
        assertEquals(View.VISIBLE, page(a).findViewById(R.id.ll_bottom_comments).getVisibility());

        page(a).findViewById(R.id.tv_to_comment).performClick();
        Activity e = editor(a, "写下你的评论…");
        // Cancelling sends no add call, and the server still holds the eight seeded comments.
        long sent = adds();
        e.findViewById(R.id.tv_cancel).performClick();
        assertTrue(e.isFinishing());
        pause(300);
        assertEquals(sent, adds());
        assertEquals(8, server.data.getAsJsonArray("comments").size());

        page(a).findViewById(R.id.tv_to_comment).performClick();
        submit(editor(a, "写下你的评论…"), "下雨天我会开慢一点");
        // The count rises to 3 and the new comment shows first. It has no replies, so its reply
        // list is gone.
        waitFor(() -> "3".equals(text(page(a), R.id.tv_comments_count)));
        assertStored(lastStored(), "下雨天我会开慢一点", "", "");
        View mine = row(a, 0);
        assertEquals("张伟", text(mine, R.id.tv_user_name));
        assertEquals("下雨天我会开慢一点", text(mine, R.id.tv_comment_content));
        assertEquals(View.GONE, mine.findViewById(R.id.lv_comment_child).getVisibility());
    }

    @Test
    public void replyToACommentIsStoredAndShownUnderIt() {
        AnswerActivity a = openWithAnalysis();
        // a reply left unsent does not take over the question's comment button
        row(a, 0).findViewById(R.id.tv_replay_comment).performClick();
        editor(a, "回复 王强 :").findViewById(R.id.tv_cancel).performClick();
        page(a).findViewById(R.id.tv_to_comment).performClick();
        editor(a, "写下你的评论…");
        row(a, 0).findViewById(R.id.tv_replay_comment).performClick();
        submit(editor(a, "回复 王强 :"), "谢谢提醒");
        waitFor(() -> ((ListView) row(a, 0).findViewById(R.id.lv_comment_child)).getAdapter().getCount() == 2);
        // The reply is stored under thread C6, answering party 10003. The question's count stays 2
        // because replies are not counted as comments.
        assertStored(lastStored(), "谢谢提醒", "C6", "10003");
        assertEquals("张伟:谢谢提醒", reply(row(a, 0), 1));
        assertEquals("2", text(page(a), R.id.tv_comments_count));

        // the next editor comments on the question again
        page(a).findViewById(R.id.tv_to_comment).performClick();
        editor(a, "写下你的评论…");
    }

    @Test
    public void commentDetailShowsTheThreadTakesRepliesRefusesOwnAndGoesBack() {
        AnswerActivity a = openWithAnalysis();
        row(a, 1).findViewById(R.id.ll_more_child_comment).performClick();
        // The more-replies link opens the detail screen for a result, with
        // REQUEST_LOOKUP_CHILD_COMMENT as its request code.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CommentDetailActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(AnswerActivity.REQUEST_LOOKUP_CHILD_COMMENT, r.requestCode);
        CommentDetailActivity d = Robolectric.buildActivity(CommentDetailActivity.class, r.intent).setup().get();
        assertEquals("评论详情", text(d, R.id.tv_courser_title));
        assertEquals("李娜", text(d, R.id.tv_user_name));
        assertEquals("雨天一定要降速，刹车距离会变长。", text(d, R.id.tv_comment_content));
        assertEquals("2019-05-01 10:20:30", text(d, R.id.tv_comment_time));
        RecyclerView rv = d.findViewById(R.id.rv_more_child_comment);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(4, rv.getAdapter().getItemCount());
        // 李娜 answering 王强 names him; replies to the thread's author name no one
        assertEquals(View.VISIBLE, shown(rv, 2).findViewById(R.id.tv_to_replay_name).getVisibility());
        assertEquals("王强", text(shown(rv, 2), R.id.tv_to_replay_name));
        assertEquals(View.GONE, shown(rv, 0).findViewById(R.id.tv_to_replay_name).getVisibility());

        // The detail screen's own button replies to the thread itself: parent C1, answering party
        // 10002.
        d.findViewById(R.id.tv_to_comment).performClick();
        submit(editor(d, "写下你的回复…"), "我也记住了");
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertStored(lastStored(), "我也记住了", "C1", "10002");
        assertEquals("张伟", text(shown(rv, 4), R.id.tv_user_name));
        assertEquals("我也记住了", text(shown(rv, 4), R.id.tv_comment_content));

        shown(rv, 1).performClick();
        editor(d, "回复 陈静 :");
        // The editor intent from tapping row 1 is cleared, so the null check below sees only what
        // tapping row 3 started.
        shadowOf(d).clearNextStartedActivities();
        // Row 3 is the user's own reply, so tapping it shows a toast and opens no editor.
        shown(rv, 3).performClick();
        assertEquals("您不能回复自己", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        // after tapping a reply, the general button still answers the thread
        d.findViewById(R.id.tv_to_comment).performClick();
        submit(editor(d, "写下你的回复…"), "好的");
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertStored(lastStored(), "好的", "C1", "10002");

        // Going back finishes with RESULT_OK. Passing that result to the answer screen leaves it
        // on the same question with the same count.
        d.findViewById(R.id.iv_back).performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertFalse(a.isFinishing());
        assertEquals(0, vp(a).getCurrentItem());
        assertEquals("2", text(page(a), R.id.tv_comments_count));
    }

    @Test
    public void timesShowAsWrittenWhateverTheDeviceZone_unreadableOnesBlank() {
        String[][] cases = {{"2017-07-24T09:16:50.000+08:00", "2017-07-24 09:16:50"},
                {"2019-12-31T23:59:59.999+08:00", "2019-12-31 23:59:59"},
                {"2019-05-01T10:20:30+08:00", "2019-05-01 10:20:30"}, // no milliseconds: the offset's hour reads as them
                {"2019-05-01T10:20:30", ""}, {"2019-05-01 10:20:30.000", ""}, {"", ""}};
        StringBuilder threads = new StringBuilder(), replies = new StringBuilder();
        for (String[] c : cases) {
            // Each case builds one thread written by 李娜, whose single reply by 王强 carries the
            // case's time, plus the same reply for the detail list.
            String reply = "{\"practitionerName\":\"王强\",\"context\":\"r\",\"cTime\":\"" + c[0] + "\"}";
            threads.append(threads.length() == 0 ? "" : ",").append("{\"resParentres\":").append(reply.replace("王强", "李娜"))
                    .append(",\"resChild\":[").append(reply).append("]}");
            replies.append(replies.length() == 0 ? "" : ",").append(reply);
        }
        Gson gson = new Gson();
        RecyclerView list = new RecyclerView(main), detail = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        detail.setLayoutManager(new LinearLayoutManager(main));
        // The device zone is set to New York, so any conversion into the device zone would change
        // the shown hour. The finally block restores the saved zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            list.setAdapter(new PracticeCommentsAdapter(main, gson.fromJson("{\"result\":{\"resCom\":[" + threads + "]}}",
                    CommentListRoot.class).getResult().getResCom()));
            detail.setAdapter(new PracticeCommentsDetailAdapter(main, gson.fromJson("{\"result\":{\"resChild\":[" + replies + "]}}",
                    CommentChildList.class).getResult().getResChild(), "10002"));
            for (int i = 0; i < cases.length; i++) {
                View thread = shown(list, i);
                ListView lv = thread.findViewById(R.id.lv_comment_child);
                // The input string is the assertion message, so a failure names the case that
                // broke.
                assertEquals(cases[i][0], cases[i][1], text(thread, R.id.tv_comment_time));
                assertEquals(cases[i][0], cases[i][1], text(lv.getAdapter().getView(0, null, lv), R.id.tv_comment_child_time));
                assertEquals(cases[i][0], cases[i][1], text(shown(detail, i), R.id.tv_comment_time));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
