// Stand-in of the training portal server, for the tests and the start: comments on questions, in
// the plain form the question page and the comment detail call: a question's threads with
// their replies, adding a comment, replying to one, a thread's replies. Kept in the stored data under
// "comments", seeded from /stubserver/comments.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

final class CommentModule {
    private final StubServer s;

    private CommentModule(StubServer s) {
        this.s = s;
        s.data.add("comments", StubServer.seed("comments.json").getAsJsonArray("comments"));
    }

    static void install(StubServer s) {
        CommentModule m = new CommentModule(s);
        s.methods.put(PracticeModule.SERVICE + "queryComments", (p, r) -> m.threads(p));
        s.methods.put(PracticeModule.SERVICE + "addComment", (p, r) -> m.add(p, null));
        s.methods.put(PracticeModule.SERVICE + "addCommentReply", (p, r) -> m.add(p, str(p, "cId")));
        s.methods.put(PracticeModule.SERVICE + "queryCommentReplies", (p, r) -> m.replies(p));
    }

    private JsonArray comments() {
        return s.data.getAsJsonArray("comments");
    }

    private JsonObject comment(String cId) {
        for (JsonElement e : comments()) {
            if (str(e.getAsJsonObject(), "cId").equals(cId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The question's comments, newest first, each with its replies in order. */
    private JsonObject threads(JsonObject p) {
        JsonArray threads = new JsonArray();
        for (JsonElement e : comments()) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "qdId").equals(str(p, "qdId")) && str(c, "parentId").isEmpty()) {
                JsonArray replies = new JsonArray();
                for (JsonElement r : comments()) {
                    if (str(r.getAsJsonObject(), "parentId").equals(str(c, "cId"))) {
                        replies.add(r);
                    }
                }
                threads.add(obj("resParentres", c, "resChild", replies));
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = threads.size() - 1; i >= 0; i--) {
            newestFirst.add(threads.get(i));
        }
        return obj("resCom", newestFirst);
    }

    /** A thread (cId of its first comment): the comment and all its replies in order. */
    private JsonObject replies(JsonObject p) throws StubServer.RpcError {
        JsonObject first = comment(str(p, "cId"));
        if (first == null || !str(first, "parentId").isEmpty()) {
            throw new StubServer.RpcError(404, "评论不存在: " + str(p, "cId"));
        }
        JsonArray replies = new JsonArray();
        for (JsonElement r : comments()) {
            if (str(r.getAsJsonObject(), "parentId").equals(str(first, "cId"))) {
                replies.add(r);
            }
        }
        return obj("cOne", first, "resChild", replies);
    }

    /** A comment on a question (target null) or a reply to a comment or reply, named after the user. */
    private JsonObject add(JsonObject p, String target) throws StubServer.RpcError {
        JsonObject account = s.account("partyId", str(p, "partyId"));
        if (account == null) {
            throw new StubServer.RpcError("用户不存在: " + str(p, "partyId"));
        }
        if (str(p, "context").trim().isEmpty()) {
            return obj("flag", false, "msg", "评论内容不能为空");
        }
        JsonObject to = target == null ? null : comment(target);
        if (target != null && to == null) {
            return obj("flag", false, "msg", "评论不存在: " + target);
        }
        String root = to == null ? "" : str(to, "parentId").isEmpty() ? str(to, "cId") : str(to, "parentId");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        time.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        JsonObject c = obj("cId", "C" + (comments().size() + 1), "qdId", to == null ? str(p, "qdId") : str(to, "qdId"),
                "partyId", str(account, "partyId"), "practitionerName", str(account, "name"), "context", str(p, "context"),
                "parentId", root, "ansPartyId", to == null ? "" : str(to, "partyId"),
                "ansPractitionerName", to == null ? "" : str(to, "practitionerName"),
                "cTime", time.format(new Date()));
        comments().add(c);
        return obj("flag", true, "userName", str(account, "name"), "cId", str(c, "cId"));
    }
}
