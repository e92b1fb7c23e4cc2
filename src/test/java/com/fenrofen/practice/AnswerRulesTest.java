/*
 * Drives AnswerActivity against the test server to check the answering rules: how judge and
 * multiple-choice questions are judged, recite mode, windowed loading of long question lists, the
 * exam count-down hand-in, the entry photo retake, and a paper that fails to load. Each test opens
 * the activity, acts on the current pager page, then checks both the screen and what the server
 * stored in its data or logged in rpcLog. Some tests change shared server data or registered RPC
 * methods, and they put those back in finally blocks.
 */
package com.fenrofen.practice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.ui.AnswerActivity;
import com.fenrofen.ui.FaceLivenessExpSectionOneActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: judging, reciting, the question window, the count-down, the entry photo, failures. */
public class AnswerRulesTest extends PracticeTestBase {

    /** Opens the answer card and taps the given position; waits until the pager shows it. */
    static void tapCard(AnswerActivity a, int position) {
        // The popup's grid may not have its adapter yet when it appears, so the click waits for
        // one.
        a.findViewById(R.id.ll_answer_card).performClick();
        GridView grid = popup().getContentView().findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        // The item is clicked with a null view and the position used as its id, and the wait lets
        // callers find the pager already moved.
        grid.performItemClick(null, position, position);
        waitFor(() -> vp(a).getCurrentItem() == position);
    }

    static long answersSent() {
        // Reads rpcLog under its own monitor, as every reader here does, and counts logged calls
        // whose method name ends in answerQuestion.
        synchronized (server.rpcLog) {
            return server.rpcLog.stream().filter(r -> r.get("method").getAsString().endsWith("answerQuestion")).count();
        }
    }

    @Test
    public void judgeAndMultipleChoiceAreJudgedWhole() throws Exception {
        // With thirteen questions already answered on the server, order practice resumes at index
        // 13, which is the fourteenth question.
        answerOnServer("TL-S1", 1, 13);
        AnswerActivity a = open("", "order", "practiceType", "TL-S1", "sectionOne");
        assertEquals(13, vp(a).getCurrentItem());
        assertEquals("判断", text(page(a), R.id.tv_question_type));
        // A judge question is settled by the single tap: S1Q14 is stored as "Y" and the pager
        // moves on to index 14.
        choose(a, "A");
        waitFor(() -> "Y".equals(stored("S1Q14")));
        assertEquals(14, vp(a).getCurrentItem());

        // A multiple choice is sent only through the submit button. Choosing A alone against the
        // answer A,C is stored as "N", the pager stays at 19, the options lock and the full answer
        // is shown.
        vp(a).setCurrentItem(19);
        View page = page(a);
        choose(a, "A");
        page.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "N".equals(stored("S1Q20")));
        assertEquals("A", user().getAsJsonObject("answers").getAsJsonObject("S1Q20").get("userAnswer").getAsString());
        assertEquals(19, vp(a).getCurrentItem());
        assertFalse(page.findViewById(R.id.lv_options).isEnabled());
        assertEquals("A,C", text(page, R.id.tv_result));
    }

    @Test
    public void recitingShowsAnswersAndJudgesNothing() {
        AnswerActivity a = open("", "order", "practiceType", "TL-S4", "sectionFour");
        ((RadioGroup) a.findViewById(R.id.tab_radioGp)).check(R.id.tab2);
        // Checking tab2 switches the shared answer mode to 2, the recite mode.
        assertEquals(2, AnswerActivity.answerModel);
        View page = page(a);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_recite_or_wrong).getVisibility());
        assertEquals(answer(0), text(page, R.id.tv_result));
        // Takes a snapshot of the send count, so that a wrong choice in recite mode can be shown
        // to send nothing and leave the pager still. The pause gives any send time to land.
        long sent = answersSent();
        choose(a, wrongLetter(answer(0)));
        pause(300);
        assertEquals(sent, answersSent());
        assertEquals(0, vp(a).getCurrentItem());
        ((RadioGroup) a.findViewById(R.id.tab_radioGp)).check(R.id.tab1);
        assertEquals(View.GONE, page(a).findViewById(R.id.ll_recite_or_wrong).getVisibility());
    }

    @Test
    public void longListKeepsOneSlotPerQuestionAndLoadsWindowsAroundThePosition() throws Exception {
        JsonArray learnings = server.data.getAsJsonObject("practice").getAsJsonArray("learnings");
        // Parsing the JSON string again yields a separate object, so editing the new learning
        // TL-LONG leaves the seeded first learning untouched. The finally block removes the new
        // learning again.
        JsonObject extra = new JsonParser().parse(learnings.get(0).toString()).getAsJsonObject();
        extra.addProperty("transportLearningId", "TL-LONG");
        JsonArray many = new JsonArray();
        for (int i = 0; i < 120; i++) {
            // Questions cycle through TL-S1's 25 with i % 25, and each copy gets its own id from
            // LQ001 to LQ120.
            JsonObject q = bank("TL-S1").get(i % 25).getAsJsonObject().deepCopy();
            q.addProperty("qdId", String.format("LQ%03d", i + 1));
            many.add(q);
        }
        extra.getAsJsonArray("chapters").get(0).getAsJsonObject().add("questions", many);
        learnings.add(extra);
        try {
            // Forty-four answered questions make the paper open at index 44, shown as "45 / 120".
            for (int i = 0; i < 44; i++) {
                rpc("answerQuestion", "partyId", PARTY, "qdId", String.format("LQ%03d", i + 1), "lrType", "order",
                        "isRemove", "Y", "transportLearningId", "TL-LONG", "userAnswer", "A");
            }
            AnswerActivity a = open("", "order", "practiceType", "TL-LONG", "sectionOne");
            assertEquals("45 / 120", text(a, R.id.tv_index_and_total_quantity));
            assertEquals(44, vp(a).getCurrentItem());
            // The list holds one slot per question from the start, but only the window around the
            // position is filled: indexes 40 to 49 hold LQ041 to LQ050, while 39 and 50 stay null.
            assertEquals(120, AnswerActivity.qdListBeans.size());
            assertNull(AnswerActivity.qdListBeans.get(39));
            assertEquals("LQ041", qdId(40));
            assertEquals("LQ050", qdId(49));
            assertNull(AnswerActivity.qdListBeans.get(50));

            // Moving to 46, near the window's end, fills 50 to 59. Moving to 43, near its start,
            // fills 30 to 39.
            vp(a).setCurrentItem(46);
            waitFor(() -> AnswerActivity.qdListBeans.get(50) != null);
            assertEquals("LQ060", qdId(59));
            vp(a).setCurrentItem(43);
            waitFor(() -> AnswerActivity.qdListBeans.get(39) != null);
            assertEquals("LQ031", qdId(30));
            assertEquals(120, AnswerActivity.qdListBeans.size());
            // a second prefetch asked before the first one's reply: each page lands at its own index
            vp(a).setCurrentItem(56);
            vp(a).setCurrentItem(66);
            waitFor(() -> AnswerActivity.qdListBeans.get(79) != null);
            assertEquals("LQ061", qdId(60));
            assertEquals("LQ080", qdId(79));

            // Jumping far past the filled windows loads a window reaching the last question, and
            // the list keeps exactly 120 slots.
            tapCard(a, 117);
            assertEquals("118 / 120", text(a, R.id.tv_index_and_total_quantity));
            assertEquals(120, AnswerActivity.qdListBeans.size());
            assertEquals("LQ118", qdId(117));
            assertEquals("LQ120", qdId(119));
            // a prefetch whose page ends at the last question
            vp(a).setCurrentItem(106);
            waitFor(() -> AnswerActivity.qdListBeans.get(110) != null);
            assertEquals(120, AnswerActivity.qdListBeans.size());
            assertEquals("LQ111", qdId(110));
            // a tap at 14 or less loads the widened first page of 20
            tapCard(a, 5);
            assertEquals(120, AnswerActivity.qdListBeans.size());
            assertEquals("LQ020", qdId(19));
        } finally {
            learnings.remove(extra);
        }
    }

    @Test
    public void positionAtTheEndLoadsTheLastShortWindow() throws Exception {
        // With 24 answered, the paper opens on the last question. Only the short final window,
        // indexes 20 to 24, is filled, and 19 stays null.
        answerOnServer("TL-S4", 1, 24);
        AnswerActivity a = open("", "order", "practiceType", "TL-S4", "sectionFour");
        assertEquals("25 / 25", text(a, R.id.tv_index_and_total_quantity));
        assertEquals(25, AnswerActivity.qdListBeans.size());
        assertEquals("S4Q25", qdId(24));
        assertEquals("S4Q21", qdId(20));
        assertNull(AnswerActivity.qdListBeans.get(19));
    }

    @Test
    public void countDownReachingZeroHandsInByItself() {
        AnswerActivity a = open("", "order", "exemType", "TL-S4", "sectionFour");
        // The paper id of the exam just created, used later to find the stored exam and the result
        // URL.
        String tId = AnswerActivity.qdListBeans.get(0).getCqOne().gettId();
        // the rules' 30 minutes, less a tick that a slow start may already have counted
        assertTrue(AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN > 29 * 60 * 1000 && AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN <= 30 * 60 * 1000);
        // the hand-in takes longer than a tick: it is still sent once
        StubServer.RpcMethod handIn = server.methods.get(S + "handInExamination");
        server.methods.put(S + "handInExamination", (p, r) -> {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                // The interruption is rethrown as an RpcError, since the handler reports failures
                // that way.
                throw new StubServer.RpcError(e.toString());
            }
            return handIn.call(p, r);
        });
        try {
            // Cutting the shared count-down to 2000 ms leaves about two ticks before zero, and the
            // activity then hands in and finishes by itself.
            AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN = 2000;
            waitFor(a::isFinishing);
            // The extra pause would let a second hand-in show up in the log before the count is
            // checked.
            pause(500);
        } finally {
            server.methods.put(S + "handInExamination", handIn);
        }
        synchronized (server.rpcLog) {
            assertEquals(1, server.rpcLog.stream().filter(r -> r.get("method").getAsString().endsWith("handInExamination")).count());
        }
        // After the hand-in the count-down is left at -1.
        assertEquals(-1, AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The elapsed time is reported as the full 30 minutes, 30 × 60 = 1800 seconds, not the two
        // seconds that actually ran, and the score is 0 because nothing was answered.
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("url").contains("tId=" + tId + "&elapsed=1800&"));
        JsonObject exam = ExamJobsTest.exam(tId);
        assertTrue(exam.get("handedIn").getAsBoolean());
        assertEquals(1800, exam.get("elapsed").getAsInt());
        assertEquals(0, exam.get("reScore").getAsInt());
    }

    @Test
    public void entryPhotoIsRetakenOnRequestAndAFailedOneEndsTheScreen() {
        // The "Y" argument makes the screen start with the entry photo, which is the first
        // activity started for a result.
        AnswerActivity a = start("", "Y", "order", "practiceType", "TL-S1", "sectionOne");
        Intent photo = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(photo, Activity.RESULT_OK, new Intent().putExtra("auditingResult", "auditingFail"));
        // A failed audit opens a dialog that carries the result. Cancelling it with
        // take_photo_again starts the liveness capture again and blocks answering meanwhile.
        Intent dialog = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("auditingFail", dialog.getStringExtra("photoResult"));
        shadowOf(a).receiveResult(dialog, Activity.RESULT_CANCELED, new Intent().putExtra("take_photo_again", true));
        Intent again = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FaceLivenessExpSectionOneActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(AppConstants.CAN_CONTINUE_ANSWER_QUESTION);
        // Cancelling the retake closes the screen with a toast.
        shadowOf(a).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        assertEquals("随机拍照失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaperThatCannotLoadShowsTheBankError() {
        // TL-NONE is a paper the server cannot supply, so the server's 404 appears as a toast.
        AnswerActivity a = start("", "Y", "order", "exemType", "TL-NONE", "sectionOne");
        passPhoto(a);
        waitFor(() -> a.findViewById(R.id.rl_question_bank_abnormal).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, vp(a).getVisibility());
        assertTrue(ShadowToast.showedToast("404"));
        // Over a 1300 ms pause the subject timer may advance by at most one 1000 ms tick, which
        // shows it stopped when loading failed.
        int stopped = AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL;
        pause(1300);
        assertTrue(AppConstants.EXAM_SUBJECT_ONE_TIME_INTERVAL - stopped <= 1000);
    }
}
