// Stand-in of the training portal server, for the tests and the start: question practice and
// mock exams, i.e. the question bank by offset, the user's position, answering,
// collecting, the wrong and collected lists, the answer sheets, study time, the mock exam and its
// result page, and the practice links of the user centre. Seeded from /stubserver/practice.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

final class PracticeModule {
    static final String SERVICE = "org.AnswerQuestionService.";
    static final String RESULT_PAGE = "apps/DrivingStudy/view/achievementDetails";

    private final StubServer s;
    /** The seed (learnings, chapters, questions), then "users" (per partyId) and "exams" (per tId). */
    private final JsonObject practice;

    private PracticeModule(StubServer s, JsonObject practice) {
        this.s = s;
        this.practice = practice;
        practice.add("users", new JsonObject());
        practice.add("exams", new JsonObject());
    }

    static void install(StubServer s) {
        JsonObject seed = StubServer.seed("practice.json");
        s.data.add("practice", seed);
        PracticeModule m = new PracticeModule(s, seed);
        s.methods.put(SERVICE + "queryAnswerLocation", (p, r) -> m.location(p));
        s.methods.put(SERVICE + "queryQuestionBank", (p, r) -> m.bank(p));
        s.methods.put(SERVICE + "queryQuest", (p, r) -> m.userList(p));
        s.methods.put(SERVICE + "answerQuestion", (p, r) -> m.answer(p));
        s.methods.put(SERVICE + "collectQuestion", (p, r) -> m.collect(p));
        s.methods.put(SERVICE + "queryAnswerSheet", (p, r) -> m.sheet(p));
        s.methods.put(SERVICE + "cleanAnswerSheet", (p, r) -> m.clean(p));
        s.methods.put(SERVICE + "queryStudyTimeLength", (p, r) -> m.studyTime(p));
        s.methods.put(SERVICE + "pushStudyRecord", (p, r) -> m.pushStudy(p));
        s.methods.put(SERVICE + "createPracticeTest", (p, r) -> m.newExam(p));
        s.methods.put(SERVICE + "answerExamQuestion", (p, r) -> m.answerExam(p));
        s.methods.put(SERVICE + "queryExamAnswerSheet", (p, r) -> m.examSheet(p));
        s.methods.put(SERVICE + "handInExamination", (p, r) -> m.handIn(p));
        s.pages.put(RESULT_PAGE, m::resultPage);
        s.centreSections.add(m::centreSection);
    }

    // ---------------------------------------------------------------- stored data

    private JsonObject learning(String tlId) throws StubServer.RpcError {
        for (JsonElement e : practice.getAsJsonArray("learnings")) {
            if (str(e.getAsJsonObject(), "transportLearningId").equals(tlId)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.RpcError(404, "没有这门学习: " + tlId);
    }

    /** The questions of a chapter, or of the whole learning when cpId is empty, in order. */
    private List<JsonObject> questions(String tlId, String cpId) throws StubServer.RpcError {
        List<JsonObject> list = new ArrayList<>();
        boolean found = cpId.isEmpty();
        for (JsonElement c : learning(tlId).getAsJsonArray("chapters")) {
            JsonObject chapter = c.getAsJsonObject();
            if (cpId.isEmpty() || str(chapter, "cpId").equals(cpId)) {
                found = true;
                for (JsonElement q : chapter.getAsJsonArray("questions")) {
                    list.add(q.getAsJsonObject());
                }
            }
        }
        if (!found) {
            throw new StubServer.RpcError(404, "没有这个章节: " + cpId);
        }
        return list;
    }

    /** A question with its learning and chapter ids, or null. */
    private JsonObject[] find(String qdId) {
        for (JsonElement l : practice.getAsJsonArray("learnings")) {
            for (JsonElement c : l.getAsJsonObject().getAsJsonArray("chapters")) {
                for (JsonElement q : c.getAsJsonObject().getAsJsonArray("questions")) {
                    if (str(q.getAsJsonObject(), "qdId").equals(qdId)) {
                        return new JsonObject[]{q.getAsJsonObject(), c.getAsJsonObject(), l.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** The user's record: answers (qdId to answer), wrong and collect (qdId lists), study (seconds by learning and kind). */
    private JsonObject user(String partyId) throws StubServer.RpcError {
        if (s.account("partyId", partyId) == null) {
            throw new StubServer.RpcError(partyId.isEmpty() ? "缺少partyId" : "用户不存在: " + partyId);
        }
        JsonObject users = practice.getAsJsonObject("users");
        if (!users.has(partyId)) {
            users.add(partyId, obj("answers", new JsonObject(), "wrong", new JsonArray(), "collect", new JsonArray(),
                    "study", new JsonObject(), "seq", 0));
        }
        return users.getAsJsonObject(partyId);
    }

    private static int number(JsonObject p, String key) throws StubServer.RpcError {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            throw new StubServer.RpcError(400, key + " 不是整数: " + str(p, key));
        }
    }

    /** Right when the chosen letters are the answer's letters, in any order. */
    static boolean judge(String answer, String userAnswer) {
        return letters(answer).equals(letters(userAnswer));
    }

    private static List<String> letters(String answer) {
        List<String> l = new ArrayList<>();
        for (String x : answer.split(",")) {
            if (!x.trim().isEmpty()) {
                l.add(x.trim().toUpperCase());
            }
        }
        Collections.sort(l);
        return l;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A question as the app reads it; practice items carry transportLearningId, exam items rtId and tId. */
    private JsonObject item(JsonObject q, JsonObject user, JsonObject examQuestion, String tId) {
        JsonObject[] where = find(str(q, "qdId"));
        String qdId = str(q, "qdId");
        JsonObject cq = obj("qdId", qdId, "cpId", str(where[1], "cpId"), "cpDesc", str(where[1], "title"),
                "qdType", str(q, "qdType"), "title", str(q, "title"), "answer", str(q, "answer"),
                "analysis", str(q, "analysis"), "qdPic", str(q, "qdPic"),
                "qdorder", order(where[1], qdId));
        if (examQuestion == null) {
            JsonObject a = user.getAsJsonObject("answers").getAsJsonObject(qdId);
            cq.addProperty("transportLearningId", str(where[2], "transportLearningId"));
            cq.addProperty("userAnswer", str(a, "userAnswer"));
            cq.addProperty("whetheRight", str(a, "whetheRight"));
        } else {
            cq.addProperty("rtId", str(examQuestion, "rtId"));
            cq.addProperty("tId", tId);
            cq.addProperty("userAnswer", str(examQuestion, "userAnswer"));
            cq.addProperty("whetheRight", str(examQuestion, "whetheRight"));
        }
        JsonArray options = new JsonArray();
        JsonArray texts = q.getAsJsonArray("options");
        for (int i = 0; i < texts.size(); i++) {
            String letter = String.valueOf((char) ('A' + i));
            options.add(obj("qdId", qdId, "optionId", qdId + "-" + letter, "optionRes", letter,
                    "noteDeatil", texts.get(i).getAsString()));
        }
        boolean collected = user.getAsJsonArray("collect").contains(new JsonPrimitive(qdId));
        return obj("iscollect", collected ? "Y" : "N", "cqOne", cq, "optionList", options);
    }

    private static int order(JsonObject chapter, String qdId) {
        JsonArray qs = chapter.getAsJsonArray("questions");
        for (int i = 0; i < qs.size(); i++) {
            if (str(qs.get(i).getAsJsonObject(), "qdId").equals(qdId)) {
                return i + 1;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- practice

    /** recordLoca: 1-based, the question after the last one answered in this list (1 when none, at most the count). */
    private JsonObject location(JsonObject p) throws StubServer.RpcError {
        JsonObject user = user(str(p, "partyId"));
        List<JsonObject> list = questions(str(p, "transportLearningId"), str(p, "cpId"));
        int last = -1, lastSeq = -1;
        for (int i = 0; i < list.size(); i++) {
            JsonObject a = user.getAsJsonObject("answers").getAsJsonObject(str(list.get(i), "qdId"));
            if (a != null && a.get("seq").getAsInt() > lastSeq) {
                lastSeq = a.get("seq").getAsInt();
                last = i;
            }
        }
        return obj("recordLoca", Math.max(1, Math.min(last + 2, list.size())), "count", list.size());
    }

    /** The window of pageSize questions from offset pageIndex, and the list's count. */
    private JsonObject bank(JsonObject p) throws StubServer.RpcError {
        JsonObject user = user(str(p, "partyId"));
        List<JsonObject> list = questions(str(p, "transportLearningId"), str(p, "cpId"));
        int size = number(p, "pageSize"), from = number(p, "pageIndex");
        if (size < 1 || from < 0) {
            throw new StubServer.RpcError(400, "pageSize 须大于0，pageIndex 不能为负");
        }
        JsonArray res = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            res.add(item(list.get(i), user, null, null));
        }
        return obj("count", list.size(), "resList", res);
    }

    /** The user's wrong (dataType errors) or collected (collect) questions of the learning, all at once. */
    private JsonObject userList(JsonObject p) throws StubServer.RpcError {
        JsonObject user = user(str(p, "partyId"));
        String dataType = str(p, "dataType");
        if (!"errors".equals(dataType) && !"collect".equals(dataType)) {
            throw new StubServer.RpcError(400, "dataType 须为 errors 或 collect");
        }
        List<JsonObject> list = listOf(user, dataType, str(p, "transportLearningId"), str(p, "cpId"));
        JsonArray res = new JsonArray();
        for (JsonObject q : list) {
            res.add(item(q, user, null, null));
        }
        return obj("count", list.size(), "resList", res);
    }

    private List<JsonObject> listOf(JsonObject user, String dataType, String tlId, String cpId) throws StubServer.RpcError {
        List<JsonObject> all = questions(tlId, cpId), list = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("errors".equals(dataType) ? "wrong" : "collect")) {
            for (JsonObject q : all) {
                if (str(q, "qdId").equals(id.getAsString())) {
                    list.add(q);
                }
            }
        }
        return list;
    }

    /**
     * Judges and stores the answer. A wrong answer puts the question on the wrong list; a right
     * one takes it off when isRemove is Y (or true).
     */
    private JsonObject answer(JsonObject p) throws StubServer.RpcError {
        JsonObject user = user(str(p, "partyId"));
        JsonObject[] where = find(str(p, "qdId"));
        if (where == null) {
            throw new StubServer.RpcError(404, "没有这道题: " + str(p, "qdId"));
        }
        String userAnswer = str(p, "userAnswer");
        if (letters(userAnswer).isEmpty()) {
            return obj("flag", false, "msg", "答案不能为空");
        }
        boolean right = judge(str(where[0], "answer"), userAnswer);
        int seq = user.get("seq").getAsInt() + 1;
        user.addProperty("seq", seq);
        user.getAsJsonObject("answers").add(str(p, "qdId"), obj("userAnswer", userAnswer,
                "whetheRight", right ? "Y" : "N", "lrType", str(p, "lrType"), "seq", seq, "time", now()));
        JsonArray wrong = user.getAsJsonArray("wrong");
        JsonPrimitive id = new JsonPrimitive(str(p, "qdId"));
        if (!right && !wrong.contains(id)) {
            wrong.add(id);
        } else if (right && ("Y".equalsIgnoreCase(str(p, "isRemove")) || "true".equals(str(p, "isRemove")))) {
            wrong.remove(id);
        }
        return obj("flag", true, "whetheRight", right ? "Y" : "N");
    }

    private JsonObject collect(JsonObject p) throws StubServer.RpcError {
        JsonObject user = user(str(p, "partyId"));
        String csign = str(p, "csign");
        if (find(str(p, "qdId")) == null) {
            return obj("flag", false, "msg", "没有这道题: " + str(p, "qdId"));
        }
        JsonArray collect = user.getAsJsonArray("collect");
        JsonPrimitive id = new JsonPrimitive(str(p, "qdId"));
        if ("csign_record".equals(csign)) {
            if (!collect.contains(id)) {
                collect.add(id);
            }
        } else if ("csign_remove".equals(csign)) {
            collect.remove(id);
        } else {
            return obj("flag", false, "msg", "csign 须为 csign_record 或 csign_remove");
        }
        return obj("flag", true);
    }

    /** One cell per question of the list (whetheRight Y, N or "" when not answered) and the counts. */
    private JsonObject sheet(JsonObject p) throws StubServer.RpcError {
        JsonObject user = user(str(p, "partyId"));
        String lrType = str(p, "lrType"), tlId = str(p, "transportLearningId"), cpId = str(p, "cpId");
        List<JsonObject> list = "errors".equals(lrType) || "collect".equals(lrType)
                ? listOf(user, lrType, tlId, cpId) : questions(tlId, cpId);
        JsonArray cells = new JsonArray();
        int right = 0, wrong = 0;
        for (JsonObject q : list) {
            String w = str(user.getAsJsonObject("answers").getAsJsonObject(str(q, "qdId")), "whetheRight");
            right += "Y".equals(w) ? 1 : 0;
            wrong += "N".equals(w) ? 1 : 0;
            cells.add(obj("qdId", str(q, "qdId"), "whetheRight", w));
        }
        return obj("list", cells, "right", right, "wrong", wrong);
    }

    /** Forgets the user's answers to the learning's questions (the position starts over). */
    private JsonObject clean(JsonObject p) throws StubServer.RpcError {
        JsonObject user = user(str(p, "partyId"));
        int cleared = 0;
        for (JsonObject q : questions(str(p, "transportLearningId"), "")) {
            if (user.getAsJsonObject("answers").remove(str(q, "qdId")) != null) {
                cleared++;
            }
        }
        return obj("flag", true, "cleared", cleared);
    }

    // ---------------------------------------------------------------- study time

    private static String studyKey(String tlId, String dspType) {
        return tlId + "/" + dspType;
    }

    /** studyTimeLengths: whole minutes studied; alreadyTimeLength: minutes required (both for the learning and kind). */
    private JsonObject studyTime(JsonObject p) throws StubServer.RpcError {
        JsonObject user = user(str(p, "partyId"));
        String tlId = str(p, "transportLearningId"), dspType = str(p, "dspType");
        JsonObject required = learning(tlId).getAsJsonObject("requiredMinutes");
        if (!required.has(dspType)) {
            throw new StubServer.RpcError(400, "dspType 须为 practiceType 或 exemType");
        }
        JsonElement seconds = user.getAsJsonObject("study").get(studyKey(tlId, dspType));
        return obj("studyTimeLengths", (seconds == null ? 0 : seconds.getAsInt()) / 60,
                "alreadyTimeLength", required.get(dspType).getAsInt());
    }

    private JsonObject pushStudy(JsonObject p) throws StubServer.RpcError {
        JsonObject user = user(str(p, "partyId"));
        String tlId = str(p, "transportLearningId"), dspType = str(p, "dspType");
        int seconds = number(p, "studyLength");
        if (!learning(tlId).getAsJsonObject("requiredMinutes").has(dspType) || seconds <= 0) {
            return obj("flag", false, "msg", seconds <= 0 ? "学习时长须大于0" : "dspType 须为 practiceType 或 exemType");
        }
        JsonObject study = user.getAsJsonObject("study");
        JsonElement before = study.get(studyKey(tlId, dspType));
        study.addProperty(studyKey(tlId, dspType), (before == null ? 0 : before.getAsInt()) + seconds);
        s.record(str(p, "partyId"), "study", obj("transportLearningId", tlId, "dspType", dspType, "seconds", seconds));
        return obj("flag", true);
    }

    // ---------------------------------------------------------------- mock exam

    /** A new paper: titleCount questions of the learning drawn in random order, each with its rtId. */
    private JsonObject newExam(JsonObject p) throws StubServer.RpcError {
        String partyId = str(p, "partyId");
        JsonObject user = user(partyId);
        JsonObject learning = learning(str(p, "transportLearningId"));
        JsonObject rule = learning.getAsJsonObject("exam");
        List<JsonObject> pool = questions(str(learning, "transportLearningId"), "");
        Collections.shuffle(pool, new Random());
        int count = Math.min(rule.get("titleCount").getAsInt(), pool.size());
        JsonObject exams = practice.getAsJsonObject("exams");
        String tId = "T" + (10001 + exams.size());
        JsonArray paper = new JsonArray(), res = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject eq = obj("rtId", tId + "-" + (i + 1), "qdId", str(pool.get(i), "qdId"), "userAnswer", "", "whetheRight", "");
            paper.add(eq);
            res.add(item(pool.get(i), user, eq, tId));
        }
        exams.add(tId, obj("tId", tId, "partyId", partyId, "transportLearningId", str(learning, "transportLearningId"),
                "srId", str(rule, "srId"), "tstartTime", now(), "questions", paper, "handedIn", false));
        JsonObject srOne = obj("srId", str(rule, "srId"), "transportLearningId", str(learning, "transportLearningId"),
                "titleCount", count, "exemTime", rule.get("exemTime").getAsInt(), "pasScore", str(rule, "pasScore"),
                "lastUpdatedStamp", str(rule, "lastUpdatedStamp"));
        return obj("tId", tId, "srOne", srOne, "resList", res);
    }

    private JsonObject exam(String tId) throws StubServer.RpcError {
        JsonObject e = practice.getAsJsonObject("exams").getAsJsonObject(tId);
        if (e == null) {
            throw new StubServer.RpcError(404, "没有这场考试: " + tId);
        }
        return e;
    }

    private static int count(JsonObject exam, String whetheRight) {
        int n = 0;
        for (JsonElement q : exam.getAsJsonArray("questions")) {
            n += whetheRight.equals(str(q.getAsJsonObject(), "whetheRight")) ? 1 : 0;
        }
        return n;
    }

    /** Judges and stores an exam answer (a later answer replaces an earlier one); refused once handed in. */
    private JsonObject answerExam(JsonObject p) throws StubServer.RpcError {
        String rtId = str(p, "rtId");
        JsonObject exam = exam(rtId.contains("-") ? rtId.substring(0, rtId.indexOf('-')) : rtId);
        if (exam.get("handedIn").getAsBoolean()) {
            throw new StubServer.RpcError(409, "该考试已交卷");
        }
        for (JsonElement e : exam.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (str(q, "rtId").equals(rtId)) {
                boolean right = judge(str(find(str(q, "qdId"))[0], "answer"), str(p, "userAnswer"));
                q.addProperty("userAnswer", str(p, "userAnswer"));
                q.addProperty("whetheRight", right ? "Y" : "N");
                return obj("whetheRight", right ? "Y" : "N", "rightCount", count(exam, "Y"), "wrongConut", count(exam, "N"));
            }
        }
        throw new StubServer.RpcError(404, "没有这道考题: " + rtId);
    }

    private JsonObject examSheet(JsonObject p) throws StubServer.RpcError {
        JsonObject exam = exam(str(p, "tId"));
        JsonArray cells = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("questions")) {
            cells.add(obj("qdId", str(e.getAsJsonObject(), "qdId"), "whetheRight", str(e.getAsJsonObject(), "whetheRight")));
        }
        return obj("res", cells, "right", count(exam, "Y"), "wrong", count(exam, "N"));
    }

    /** The score: right answers over the paper's questions, out of 100 (rounded); passed at pasScore. */
    static int score(int right, int total) {
        return total == 0 ? 0 : Math.round(right * 100f / total);
    }

    private JsonObject handIn(JsonObject p) throws StubServer.RpcError {
        JsonObject exam = exam(str(p, "tId"));
        if (exam.get("handedIn").getAsBoolean()) {
            throw new StubServer.RpcError(409, "该考试已交卷");
        }
        int elapsed = number(p, "elapsed");
        int total = exam.getAsJsonArray("questions").size(), right = count(exam, "Y"), wrong = count(exam, "N");
        int score = score(right, total);
        JsonObject learning = learning(str(exam, "transportLearningId"));
        boolean passed = score >= Integer.parseInt(str(learning.getAsJsonObject("exam"), "pasScore"));
        exam.addProperty("handedIn", true);
        exam.addProperty("tendTime", now());
        exam.addProperty("elapsed", Math.max(0, elapsed));
        exam.addProperty("reScore", score);
        exam.addProperty("passed", passed);
        s.record(str(exam, "partyId"), "exam", obj("tId", str(exam, "tId"), "score", score));
        JsonObject res = obj("tId", str(exam, "tId"), "srId", str(exam, "srId"), "tstartTime", str(exam, "tstartTime"),
                "tendTime", str(exam, "tendTime"), "effective", "Y", "elapsed", String.valueOf(Math.max(0, elapsed)),
                "tsType", passed ? "pass" : "fail", "reScore", String.valueOf(score), "partyId", str(exam, "partyId"),
                "lastUpdatedStamp", str(exam, "tendTime"));
        return obj("res", res, "qwtCount", total - right, "recordCount", right + wrong, "AllCount", total,
                "firstScore", String.valueOf(firstScore(str(exam, "partyId"), str(exam, "transportLearningId"))),
                "transportLearningId", str(exam, "transportLearningId"));
    }

    /** The score of the user's first handed-in exam of the learning. */
    private int firstScore(String partyId, String tlId) {
        for (java.util.Map.Entry<String, JsonElement> e : practice.getAsJsonObject("exams").entrySet()) {
            JsonObject x = e.getValue().getAsJsonObject();
            if (str(x, "partyId").equals(partyId) && str(x, "transportLearningId").equals(tlId) && x.get("handedIn").getAsBoolean()) {
                return x.get("reScore").getAsInt();
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- pages

    /** The result of a handed-in exam (tId; sectionVal names the subject). */
    private StubServer.Reply resultPage(StubServer.Req req) {
        JsonObject exam = practice.getAsJsonObject("exams").getAsJsonObject(req.param("tId"));
        if (exam == null) {
            return StubServer.Reply.html("考试成绩", "<p id=\"error\">没有这场考试</p>");
        }
        if (!exam.get("handedIn").getAsBoolean()) {
            return StubServer.Reply.html("考试成绩", "<p id=\"error\">该考试尚未交卷</p>");
        }
        JsonObject learning = null;
        for (JsonElement e : practice.getAsJsonArray("learnings")) {
            if (str(e.getAsJsonObject(), "transportLearningId").equals(str(exam, "transportLearningId"))) {
                learning = e.getAsJsonObject();
            }
        }
        int total = exam.getAsJsonArray("questions").size(), right = count(exam, "Y"), wrong = count(exam, "N");
        int elapsed = exam.get("elapsed").getAsInt();
        String body = "<p id=\"subject\">" + esc(str(learning, "title")) + "</p>\n"
                + "<p id=\"score\">" + exam.get("reScore").getAsInt() + "分</p>\n"
                + "<p id=\"verdict\">" + (exam.get("passed").getAsBoolean() ? "合格" : "不合格")
                + "（合格分数 " + esc(str(learning.getAsJsonObject("exam"), "pasScore")) + "分）</p>\n"
                + "<ul id=\"detail\"><li>答对: " + right + "</li><li>答错: " + wrong + "</li><li>未答: "
                + (total - right - wrong) + "</li><li>用时: " + elapsed / 60 + "分" + elapsed % 60 + "秒</li>"
                + "<li>交卷时间: " + esc(str(exam, "tendTime")) + "</li></ul>";
        return StubServer.Reply.html("考试成绩", body);
    }

    /** The practice links of a subject one and four learner: per learning, study time, practice, lists and the exam. */
    private String centreSection(JsonObject account, String token) {
        JsonArray cats = account.getAsJsonArray("categories");
        if (cats == null || !cats.contains(new JsonPrimitive(LoginModule.SUBJECT_ONE_AND_FOUR))) {
            return "";
        }
        StringBuilder b = new StringBuilder("<div id=\"practice\">");
        for (JsonElement e : practice.getAsJsonArray("learnings")) {
            JsonObject l = e.getAsJsonObject();
            String tlId = str(l, "transportLearningId"), section = str(l, "sectionType");
            b.append("<h2>").append(esc(str(l, "title"))).append("</h2><ul>");
            b.append(call("顺序练习", "", "Y", "order", "practiceType", tlId, section));
            for (JsonElement c : l.getAsJsonArray("chapters")) {
                b.append(call("章节练习: " + str(c.getAsJsonObject(), "title"), str(c.getAsJsonObject(), "cpId"), "Y",
                        "section", "practiceType", tlId, section));
            }
            b.append(call("我的错题", "", "Y", "errors", "practiceType", tlId, section));
            b.append(call("我的收藏", "", "Y", "collect", "practiceType", tlId, section));
            b.append(call("模拟考试", "", "Y", "order", "exemType", tlId, section));
            b.append("</ul>");
        }
        return b.append("</div>").toString();
    }

    private static String call(String text, String... args) {
        StringBuilder js = new StringBuilder("javascript:YunzaiPhone.startAnswerQuestion(");
        for (int i = 0; i < args.length; i++) {
            js.append(i == 0 ? "" : ",").append('\'').append(args[i]).append('\'');
        }
        return LoginModule.link(js.append(')').toString(), text);
    }
}
