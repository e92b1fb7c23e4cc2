// Stand-in of the training portal server, for the tests and the start: the video lessons,
// i.e. the lesson query, the watch records, the pictures, the watch record
// page and the lessons of the user centre. Seed: /stubserver/video.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

final class VideoModule {
    static final String LEARNING = "org.TransportReeducation.learningCoursesService.";
    static final String RECORD_PAGE = "apps/TransportMobile/ViewIndex/getVideoWatchRecord";
    /** WebViewActivity closes the record page on a link to this path and the lesson goes on. */
    static final String PLAY_PAGE = "apps/TransportMobile/ViewIndex/videoPlay";
    /** Kinds of the per-user records (StubServer.record). */
    static final String WATCH = "videoWatch";
    static final String WATCHING = "正在观看", WATCHED = "已看完", NOT_YET = "未看";

    private final StubServer s;
    private final JsonObject seed;

    private VideoModule(StubServer s, JsonObject seed) {
        this.s = s;
        this.seed = seed;
    }

    static void install(StubServer s) {
        JsonObject seed = StubServer.seed("video.json");
        VideoModule m = new VideoModule(s, seed);
        for (JsonElement e : seed.getAsJsonArray("watchRecords")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            String partyId = str(r, "partyId"), time = str(r, "time");
            r.remove("partyId");
            r.remove("time");
            s.record(partyId, WATCH, r).addProperty("time", parseTime(time));
        }
        s.methods.put(LEARNING + "queryVideo", (p, r) -> m.queryVideo(p));
        s.methods.put(LEARNING + "updateVideoWatchRecord", (p, r) -> m.updateRecord(p));
        s.pages.put("apps/filesServer/getBytes", m::picture);
        s.pages.put(RECORD_PAGE, m::recordPage);
        s.centreSections.add(m::lessonsSection);
    }

    // ---------------------------------------------------------------- stored data

    private JsonObject course(String id) {
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            if (id.equals(str(e.getAsJsonObject(), "transportCoursesId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The lesson of that id in the course (any course when course is null), or null. */
    private JsonObject lesson(JsonObject course, String videoId) {
        for (JsonElement c : course == null ? seed.getAsJsonArray("courses") : single(course)) {
            for (JsonElement v : c.getAsJsonObject().getAsJsonArray("videos")) {
                if (videoId.equals(str(v.getAsJsonObject(), "transportVideoId"))) {
                    return v.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonArray single(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private List<JsonObject> records(String partyId, String videoId) {
        List<JsonObject> l = s.records(partyId, WATCH);
        l.removeIf(r -> !videoId.equals(str(r, "transportVideoId")));
        return l;
    }

    /** The user's place in a lesson, in seconds: where the last pause left off; a finish starts it over. */
    private double position(String partyId, String videoId) {
        double position = 0;
        for (JsonObject r : records(partyId, videoId)) {
            position = "finish".equals(str(r, "logType")) ? 0 : r.get("thruDate").getAsDouble();
        }
        return position;
    }

    /** Watched once a finish is stored, watching once any record is, else not yet. */
    private String state(String partyId, String videoId) {
        List<JsonObject> l = records(partyId, videoId);
        if (l.stream().anyMatch(r -> "finish".equals(str(r, "logType")))) {
            return WATCHED;
        }
        return l.isEmpty() ? NOT_YET : WATCHING;
    }

    private static String stateCode(String state) {
        return WATCHED.equals(state) ? "watched" : WATCHING.equals(state) ? "watching" : "notWatched";
    }

    // ---------------------------------------------------------------- methods

    /** The course, the lesson, the course's lessons with this user's state, and where the user left off. */
    private JsonObject queryVideo(JsonObject p) throws StubServer.RpcError {
        String partyId = str(p, "partyId"), videoId = str(p, "transportVideoId");
        if (s.account("partyId", partyId) == null) {
            throw new StubServer.RpcError(partyId.isEmpty() ? "缺少partyId" : "用户不存在: " + partyId);
        }
        JsonObject course = course(str(p, "transportCoursesId"));
        if (course == null) {
            throw new StubServer.RpcError("课程不存在: " + str(p, "transportCoursesId"));
        }
        JsonObject video = lesson(course, videoId);
        if (video == null) {
            throw new StubServer.RpcError("该课程没有这个课时: " + videoId);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            String state = state(partyId, str(v, "transportVideoId"));
            list.add(obj("schedule", state, "status", stateCode(state), "video_One", videoOne(course, v)));
        }
        JsonObject courseOne = obj("transportCoursesId", str(course, "transportCoursesId"), "coursesTitle", str(course, "coursesTitle"),
                "transportLearningId", str(course, "transportLearningId"), "coursesProfile", str(course, "coursesProfile"),
                "courseOrder", course.get("courseOrder").getAsNumber());
        return obj("data", obj("coursesOnde", courseOne, "videoInformationOne", videoOne(course, video), "videoList", list,
                "lastWatchEndTime", position(partyId, videoId)));
    }

    private static JsonObject videoOne(JsonObject course, JsonObject v) {
        return obj("transportVideoId", str(v, "transportVideoId"), "transportCoursesId", str(course, "transportCoursesId"),
                "videoTitle", str(v, "videoTitle"), "videoLink", str(v, "videoLink"), "videoCover", str(v, "videoCover"),
                "videoDuration", v.get("videoDuration").getAsNumber(), "videoOrder", v.get("videoOrder").getAsNumber());
    }

    /** Stores a pause, finish ... record of the watched span (seconds), which moves the user's place and state. */
    private JsonObject updateRecord(JsonObject p) throws StubServer.RpcError {
        String partyId = str(p, "partyId"), videoId = str(p, "transportVideoId");
        if (s.account("partyId", partyId) == null) {
            return obj("success", false, "msg", "用户不存在: " + partyId);
        }
        if (lesson(null, videoId) == null) {
            return obj("success", false, "msg", "课时不存在: " + videoId);
        }
        double from, thru, length;
        try {
            from = Double.parseDouble(str(p, "fromDate"));
            thru = Double.parseDouble(str(p, "thruDate"));
            length = Double.parseDouble(str(p, "watchLength"));
        } catch (NumberFormatException e) {
            throw new StubServer.RpcError(400, "观看时间不是数字");
        }
        s.record(partyId, WATCH, obj("transportVideoId", videoId, "logType", str(p, "logType"),
                "fromDate", from, "thruDate", thru, "watchLength", length));
        return obj("success", true);
    }

    // ---------------------------------------------------------------- pages

    /** A stored picture (files/<location>), scaled to the width asked for. */
    private StubServer.Reply picture(StubServer.Req req) throws IOException {
        String location = req.query.getOrDefault("location", "");
        InputStream in = location.isEmpty() || location.contains("..") ? null
                : VideoModule.class.getResourceAsStream("/stubserver/files/" + location);
        if (in == null) {
            return StubServer.Reply.status(404, "no picture at " + location);
        }
        byte[] bytes;
        try (InputStream i = in) {
            bytes = i.readAllBytes();
        }
        String width = req.query.getOrDefault("width", "");
        if (width.matches("\\d{1,4}") && Integer.parseInt(width) > 0) {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
            int w = Integer.parseInt(width), h = Math.max(1, src.getHeight() * w / src.getWidth());
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            out.getGraphics().drawImage(src.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(out, "png", b);
            bytes = b.toByteArray();
        }
        return new StubServer.Reply(200, "image/png", bytes, null);
    }

    /** The user's stored records of the lesson, oldest first, with a link back to the lesson. */
    private StubServer.Reply recordPage(StubServer.Req req) {
        String partyId = req.query.getOrDefault("partyId", ""), videoId = req.query.getOrDefault("transportVideoId", "");
        JsonObject video = lesson(null, videoId);
        if (s.account("partyId", partyId) == null || video == null) {
            return StubServer.Reply.html("观看记录", "<p id=\"error\">用户或课时不存在</p>");
        }
        StringBuilder b = new StringBuilder("<p id=\"lesson\">").append(esc(str(video, "videoTitle")))
                .append(" · ").append(state(partyId, videoId)).append("</p>\n<table id=\"records\">")
                .append("<tr><th>时间</th><th>类型</th><th>开始</th><th>结束</th><th>时长(秒)</th></tr>\n");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonObject r : records(partyId, videoId)) {
            String type = str(r, "logType");
            b.append("<tr><td>").append(f.format(new Date(r.get("time").getAsLong()))).append("</td><td>")
                    .append("finish".equals(type) ? "看完" : "pause".equals(type) ? "暂停" : esc(type)).append("</td><td>")
                    .append(clock(r.get("fromDate").getAsDouble())).append("</td><td>").append(clock(r.get("thruDate").getAsDouble()))
                    .append("</td><td>").append(Math.round(r.get("watchLength").getAsDouble())).append("</td></tr>\n");
        }
        b.append("</table>\n<a id=\"continue\" href=\"").append(esc(s.baseUrl() + PLAY_PAGE + "?transportVideoId=" + videoId))
                .append("\">继续观看</a>");
        return StubServer.Reply.html("观看记录", b.toString());
    }

    private static String clock(double seconds) {
        long t = Math.round(seconds);
        return String.format("%02d:%02d", t / 60, t % 60);
    }

    /** The courses and their lessons, each with the user's state and the link that opens it. */
    private String lessonsSection(JsonObject account, String token) {
        String partyId = str(account, "partyId");
        StringBuilder b = new StringBuilder("<div id=\"lessons\">");
        for (JsonElement c : seed.getAsJsonArray("courses")) {
            JsonObject course = c.getAsJsonObject();
            b.append("<h2>").append(esc(str(course, "coursesTitle"))).append("</h2><ul>");
            for (JsonElement e : course.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                String href = "javascript:YunzaiPhone.videoPlay('" + str(v, "transportVideoId") + "','"
                        + str(course, "transportCoursesId") + "')";
                b.append(LoginModule.link(href, str(v, "videoTitle") + " (" + state(partyId, str(v, "transportVideoId")) + ")"));
            }
            b.append("</ul>");
        }
        return b.append("</div>").toString();
    }

    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in video.json: " + time, e);
        }
    }
}
