/*
 * Drives the practice question screen end to end, opening it through the portal shell's link and
 * checking both the screen and the user's record on the server after each tap. Each test first
 * seeds answers with answerOnServer or rpc, then calls open from PracticeTestBase, which follows
 * the link and passes the photo check when the screen asks for one. After tapping options or
 * buttons, each test waits until stored or user shows the server-side change.
 * AnswerActivity.qdListBeans is a static list shared across screens, so a test that opens a second
 * screen destroys the first through controller before opening the next.
 */
package com.fenrofen.practice;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.ui.AnswerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The practice jobs, from the portal's link on. */
public class PracticeJobsTest extends PracticeTestBase {

    @Test
    public void orderPracticeResumesAtStoredPositionAndJudgesSingleChoice() throws Exception {
        // Answering the first six TL-S1 questions correctly makes the screen resume at pager index
        // 6, which is shown as "7 / 25".
        answerOnServer("TL-S1", 1, 6);
        // The user centre must list this exact link, with an empty cpId and isRemove "Y", because
        // open follows the same arguments.
        assertCentreLinks("", "Y", "order", "practiceType", "TL-S1", "sectionOne");
        AnswerActivity a = open("", "order", "practiceType", "TL-S1", "sectionOne");
        assertEquals("顺序练习", text(a, R.id.tv_title));
        assertEquals("7 / 25", text(a, R.id.tv_index_and_total_quantity));
        assertEquals(6, vp(a).getCurrentItem());
        assertEquals("单选", text(page(a), R.id.tv_question_type));

        // Index 6 is question id S1Q07, since ids are one-based. A correct answer stores "Y" and
        // moves the pager on to 7.
        choose(a, answer(6));
        waitFor(() -> "Y".equals(stored("S1Q07")));
        assertEquals(7, vp(a).getCurrentItem());
        assertEquals("8 / 25", text(a, R.id.tv_index_and_total_quantity));

        // The page view is kept from before the wrong answer, so that assertNotSame can later
        // prove the page was rebuilt.
        View page = page(a);
        // A wrong answer keeps the pager at 7, shows the result section with the right answer, and
        // adds the id to the user's wrong list.
        choose(a, wrongLetter(answer(7)));
        waitFor(() -> "N".equals(stored("S1Q08")));
        assertEquals(7, vp(a).getCurrentItem());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_recite_or_wrong).getVisibility());
        assertEquals(answer(7), text(page, R.id.tv_result));
        // The check relies on index 7 of the screen's list being the eighth seeded question of the
        // TL-S1 bank.
        assertTrue(text(page, R.id.tv_wrong_analysis).endsWith(StubServer.str(bank("TL-S1").get(7).getAsJsonObject(), "analysis")));
        assertTrue(user().getAsJsonArray("wrong").contains(new JsonPrimitive("S1Q08")));

        // scrolled away and back, the page is built again and still shows the analysis
        vp(a).setCurrentItem(10, false);
        // With smoothScroll false the pager switches at once, without animation.
        vp(a).setCurrentItem(7, false);
        // A different view object shows that the visible analysis comes from the answer the screen
        // kept, not from the old view.
        assertNotSame(page, page(a));
        assertEquals(View.VISIBLE, page(a).findViewById(R.id.ll_recite_or_wrong).getVisibility());
    }

    @Test
    public void multipleChoiceIsSubmittedWithTheButton() throws Exception {
        // Answering questions 1 to 19 puts the resume point on question 20, which the test expects
        // to be multiple choice.
        answerOnServer("TL-S1", 1, 19);
        // A section link with a chapter id still resumes from the server's recorded position.
        AnswerActivity a = open("CP-S1-01", "section", "practiceType", "TL-S1", "sectionOne");
        assertEquals("20 / 25", text(a, R.id.tv_index_and_total_quantity));
        View page = page(a);
        assertEquals("多选", text(page, R.id.tv_question_type));
        View submit = page.findViewById(R.id.btn_submit);
        assertEquals(View.VISIBLE, submit.getVisibility());

        // Submitting with nothing chosen only shows a toast, and stored returns "" because no
        // answer record exists.
        submit.performClick();
        assertEquals("对不起,你还没有进行选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", stored("S1Q20"));

        // Multiple-choice answers are comma-separated letters, so "A,C" splits into two taps, A
        // and C.
        choose(a, answer(19).split(","));
        page.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Y".equals(stored("S1Q20")));
        assertEquals(20, vp(a).getCurrentItem());
        assertEquals("A,C", user().getAsJsonObject("answers").getAsJsonObject("S1Q20").get("userAnswer").getAsString());
    }

    @Test
    public void collectedAndWrongQuestionsShowInTheirLists() throws Exception {
        // TL-S4 has no seeded answers, so the screen starts at index 0.
        AnswerActivity a = open("", "order", "practiceType", "TL-S4", "sectionFour");
        String first = qdId(0);
        // The collect tap first sets the question bean's flag to "Y", then the id is checked in
        // the server's collect list.
        a.findViewById(R.id.ll_collect_question).performClick();
        waitFor(() -> "Y".equals(AnswerActivity.qdListBeans.get(0).getIscollect()));
        assertTrue(user().getAsJsonArray("collect").contains(new JsonPrimitive(first)));
        choose(a, wrongLetter(answer(0)));
        waitFor(() -> "N".equals(stored(first)));
        // The screen is destroyed before the next open, because open overwrites controller and the
        // static question list.
        controller.pause().stop().destroy();

        AnswerActivity collected = open("", "collect", "practiceType", "TL-S4", "sectionFour");
        assertEquals("我的收藏", text(collected, R.id.tv_title));
        assertEquals(1, AnswerActivity.qdListBeans.size());
        assertEquals(first, qdId(0));
        // This keeps the second collect tap more than a second after the first, since logIn clears
        // the click timer only once per test.
        pause(1100);
        collected.findViewById(R.id.ll_collect_question).performClick();
        waitFor(() -> "N".equals(AnswerActivity.qdListBeans.get(0).getIscollect()));
        assertEquals(0, user().getAsJsonArray("collect").size());
        controller.pause().stop().destroy();

        // The errors list holds the one wrongly answered question. Answering it correctly empties
        // the server's wrong list.
        AnswerActivity wrong = open("", "errors", "practiceType", "TL-S4", "sectionFour");
        assertEquals("我的错题", text(wrong, R.id.tv_title));
        assertEquals(1, AnswerActivity.qdListBeans.size());
        assertEquals(first, qdId(0));
        choose(wrong, answer(0));
        waitFor(() -> "Y".equals(stored(first)));
        assertEquals(0, user().getAsJsonArray("wrong").size());
    }

    @Test
    public void answerSheetShowsResultsJumpsAndClears() throws Exception {
        answerOnServer("TL-S1", 1, 2);
        // Question 3 is answered "A", which the test expects to count as wrong. That gives 2
        // correct and 1 wrong.
        rpc("answerQuestion", "partyId", PARTY, "qdId", "S1Q03", "lrType", "order", "isRemove", "Y",
                "transportLearningId", "TL-S1", "userAnswer", "A");
        AnswerActivity a = open("", "order", "practiceType", "TL-S1", "sectionOne");
        a.findViewById(R.id.ll_answer_card).performClick();
        PopupWindow sheet = popup();
        View v = sheet.getContentView();
        GridView grid = v.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        assertTrue(sheet.isShowing());
        assertEquals("2", text(v, R.id.tv_correct_count));
        assertEquals("1", text(v, R.id.tv_wrong_count));
        assertEquals(25, grid.getAdapter().getCount());
        // Sheet cells are labelled one-based, so cell 22 reads "23".
        assertEquals("23", ((TextView) grid.getAdapter().getView(22, null, grid)).getText().toString());

        // Tapping a cell closes the sheet and jumps the pager to that index. The full list of 25
        // questions stays loaded.
        grid.performItemClick(null, 22, 22);
        assertTrue(!sheet.isShowing());
        waitFor(() -> vp(a).getCurrentItem() == 22);
        assertEquals("23 / 25", text(a, R.id.tv_index_and_total_quantity));
        assertEquals(25, AnswerActivity.qdListBeans.size());
        assertEquals("S1Q23", qdId(22));

        a.findViewById(R.id.ll_answer_card).performClick();
        View v2 = popup().getContentView();
        waitFor(() -> ((GridView) v2.findViewById(R.id.gridview)).getAdapter() != null);
        // Clearing the record resets the count shown, removes every server answer and sets the
        // resume location back to 1.
        v2.findViewById(R.id.tv_clean_record).performClick();
        assertEquals("0", text(v2, R.id.tv_correct_count));
        waitFor(() -> user().getAsJsonObject("answers").size() == 0);
        assertEquals(1, rpc("queryAnswerLocation", "partyId", PARTY, "transportLearningId", "TL-S1", "cpId", "",
                "lrType", "order").get("recordLoca").getAsInt());
    }

    @Test
    public void studyTimeRunsAndIsPushedWhenLeaving() throws Exception {
        AnswerActivity a = open("", "order", "practiceType", "TL-S1", "sectionOne");
        assertEquals("60", text(a, R.id.tv_exam_required_time));
        // The interval counts milliseconds from the 0 set in logIn, so 4000 means at least four
        // seconds of study.
        waitFor(() -> AppConstants.SUBJECT_ONE_TIME_INTERVAL >= 4000);
        assertTrue(text(a, R.id.tv_timing_time).matches("00:0[1-9]"));
        int before = server.records(PARTY, "study").size();
        // Pausing the screen pushes a study record to the server.
        controller.pause();
        waitFor(() -> server.records(PARTY, "study").size() > before);
        JsonObject record = server.records(PARTY, "study").get(before);
        int pushed = record.get("seconds").getAsInt();
        assertTrue(pushed >= 4);
        assertEquals("practiceType", record.get("dspType").getAsString());
        // The same seconds are also kept in the user's study map, under the chapter id and
        // practice type.
        assertEquals(pushed, user().getAsJsonObject("study").get("TL-S1/practiceType").getAsInt());
        pause(1100);
        int stopped = AppConstants.SUBJECT_ONE_TIME_INTERVAL;
        // The delta of 1 allows stopped/1000 to fall anywhere from pushed to pushed+2. For
        // example, pushed 4 allows 4000 to 6999 ms.
        assertEquals(pushed + 1, stopped / 1000, 1);
        // An unchanged value after another 1.3 s shows that the counter stopped after the pause.
        pause(1300);
        assertEquals(stopped, AppConstants.SUBJECT_ONE_TIME_INTERVAL);
    }
}
