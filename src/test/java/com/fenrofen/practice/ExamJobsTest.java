/*
 * Follows the mock exam from opening a paper in exam mode through the count-down, the running
 * right and wrong tallies, pausing, handing in, and the result page in the web view. exam() reads
 * the exam stored on the server by its paper id. answerCurrent() picks either every letter of the
 * right answer or one wrong letter for the current question. The handed-in result intent is then
 * passed back to the portal activity, whose started web view is checked for the loaded URL and the
 * page content.
 */
package com.fenrofen.practice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.fenrofen.R;
import com.fenrofen.global.AppConstants;
import com.fenrofen.ui.AnswerActivity;
import com.fenrofen.ui.WebViewActivity;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mock exam job, from the portal's link to the result page. */
public class ExamJobsTest extends PracticeTestBase {

    static JsonObject exam(String tId) {
        return server.data.getAsJsonObject("practice").getAsJsonObject("exams").getAsJsonObject(tId);
    }

    /** Answers the current exam question right or wrong (a multiple choice through its button). */
    static void answerCurrent(AnswerActivity a, boolean right) {
        int i = vp(a).getCurrentItem();
        View page = page(a);
        // A right answer chooses every comma-separated letter of the answer, and a wrong one
        // chooses a single wrong letter.
        choose(a, right ? answer(i).split(",") : new String[]{wrongLetter(answer(i))});
        // Only multi_select questions wait for the submit button, and other types are judged on
        // the tap.
        if ("multi_select".equals(AnswerActivity.qdListBeans.get(i).getCqOne().getQdType())) {
            page.findViewById(R.id.btn_submit).performClick();
        }
    }

    @Test
    public void paperCountsDownCountsAnswersAndPauses() {
        AnswerActivity a = open("", "order", "exemType", "TL-S1", "sectionOne");
        assertEquals("考试模拟", text(a, R.id.tv_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_exam_top_operate).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tab_radioGp).getVisibility());
        assertEquals("1 / 20", text(a, R.id.tv_index_and_total_quantity));
        assertEquals(20, AnswerActivity.qdListBeans.size());
        String tId = AnswerActivity.qdListBeans.get(0).getCqOne().gettId();
        assertEquals(20, exam(tId).getAsJsonArray("questions").size());
        // The clock shows 44 minutes once the first tick has passed.
        waitFor(() -> text(a, R.id.tv_answer_question_time).startsWith("44:"));

        answerCurrent(a, true);
        waitFor(() -> "1".equals(text(a, R.id.tv_exam_correct_quantity)));
        assertEquals(1, vp(a).getCurrentItem());
        answerCurrent(a, false);
        waitFor(() -> "1".equals(text(a, R.id.tv_exam_wrong_quantity)));
        assertEquals("Y", exam(tId).getAsJsonArray("questions").get(0).getAsJsonObject().get("whetheRight").getAsString());

        a.findViewById(R.id.ll_pause_exam).performClick();
        PopupWindow paused = popup();
        assertTrue(paused.isShowing());
        assertTrue(text(paused.getContentView(), R.id.tv_remaining_question_time).matches("44分\\d\\d秒"));
        // Eighteen remain: twenty questions minus the two answered.
        assertEquals("18", text(paused.getContentView(), R.id.tv_pause_remaining_question_count));
        // The first pause lets any tick in progress land before the frozen value is read. Over the
        // next 1300 ms the value must not change.
        pause(1100);
        int frozen = AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN;
        pause(1300);
        assertEquals(frozen, AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN);
        paused.getContentView().findViewById(R.id.tv_continue_exam).performClick();
        assertFalse(paused.isShowing());
        waitFor(() -> AppConstants.EXAM_TIME_INTERVAL_COUNT_DOWN < frozen);
    }

    @Test
    public void handingInStoresTheScoreAndOpensTheResultPage() throws Exception {
        assertCentreLinks("", "Y", "order", "exemType", "TL-S4", "sectionFour");
        AnswerActivity a = open("", "order", "exemType", "TL-S4", "sectionFour");
        String tId = AnswerActivity.qdListBeans.get(0).getCqOne().gettId();
        // Answers indexes 0 to 2 with only index 1 wrong, waits until the tallies add up to the
        // number answered, then moves the pager to the next index itself.
        for (int i = 0; i < 3; i++) {
            int expected = i + 1;
            answerCurrent(a, i != 1);
            waitFor(() -> Integer.parseInt(text(a, R.id.tv_exam_correct_quantity))
                    + Integer.parseInt(text(a, R.id.tv_exam_wrong_quantity)) == expected);
            vp(a).setCurrentItem(expected);
        }
        a.findViewById(R.id.tv_hand_in_exam).performClick();
        View handIn = popup().getContentView();
        // Seventeen remain: twenty minus three answered.
        assertEquals("17", text(handIn, R.id.tv_remaining_question_count));
        handIn.findViewById(R.id.tv_submit_papers).performClick();
        waitFor(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(WebViewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("achievementDetails", result.getStringExtra("tag"));
        JsonObject stored = exam(tId);
        assertTrue(stored.get("handedIn").getAsBoolean());
        // Two right and one wrong give a stored score of 10.
        assertEquals(10, stored.get("reScore").getAsInt());
        assertEquals("apps/DrivingStudy/view/achievementDetails?tId=" + tId + "&elapsed=" + stored.get("elapsed").getAsInt()
                + "&sectionVal=sectionFour", result.getStringExtra("url"));

        // Passing the result to the portal activity makes it start the web view with the result's
        // URL under the server's base URL.
        shadowOf(main).receiveResult(startIntent, Activity.RESULT_OK, result);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView x5 = web.findViewById(R.id.web_jt);
        // The X5 WebView wraps a platform WebView reached through getView, whose shadow records
        // the last loaded URL.
        String url = shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
        assertEquals(server.baseUrl() + result.getStringExtra("url"), url);
        String html = fetch(url);
        assertTrue(html, html.contains("10分") && html.contains("不合格") && html.contains("答对: 2") && html.contains("答错: 1"));
        web.finish();
    }
}
