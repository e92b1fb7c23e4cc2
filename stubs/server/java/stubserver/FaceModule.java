// Stand-in of the training portal server, for the tests and the start: the face photo jobs,
// i.e. the liveness actions, the photo uploads (video, study, collect or compare), the
// photo count of a lesson, the head photo success page and the face links of the user centre.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static stubserver.LoginModule.link;
import static stubserver.StubServer.esc;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

final class FaceModule {
    static final String FILES = "apps/filesServer/";
    static final String VIDEO_SERVICE = "org.TransportReeducation.videoPlayService.";
    static final String SUCCESS_PAGE = "apps/TransportMobile/ViewIndex/successfulHead";

    private final StubServer s;
    private final JsonObject face;

    private FaceModule(StubServer s, JsonObject face) {
        this.s = s;
        this.face = face;
    }

    static void install(StubServer s) {
        JsonObject seed = StubServer.seed("face.json");
        s.data.add("face", seed);
        FaceModule m = new FaceModule(s, seed);
        s.methods.put(VIDEO_SERVICE + "getLivenessType", (p, r) -> obj("tuc", str(m.face, "livenessActions")));
        s.methods.put(VIDEO_SERVICE + "takePhotoCount", (p, r) -> m.takePhotoCount(p));
        s.pages.put(FILES + "uploadPicForm", m::videoPhoto);
        s.pages.put(FILES + "uploadPicFormSection", m::sectionPhoto);
        s.pages.put(FILES + "uploadPicSer", m::storePhoto);
        s.pages.put(FILES + "FaceUpload", m::faceUpload);
        s.pages.put(SUCCESS_PAGE, m::successPage);
        s.centreSections.add(m::faceSection);
    }

    // ---------------------------------------------------------------- uploads

    /** A multipart upload: its text fields and the bytes of its "uploadFile" part (null if none). */
    static final class Upload {
        final Map<String, String> fields = new HashMap<>();
        byte[] file;

        String field(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }
    }

    static Upload parse(StubServer.Req req) {
        Upload u = new Upload();
        int b = req.contentType.indexOf("boundary=");
        if (!"POST".equals(req.method) || !req.contentType.startsWith("multipart/form-data") || b < 0) {
            return u;
        }
        String boundary = "--" + req.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so the parts can be cut as text and turned back into bytes.
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                if ("uploadFile".equals(name.group(1))) {
                    u.file = bytes;
                }
            } else {
                u.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return u;
    }

    private static StubServer.Reply refuse(int status, String message) {
        return StubServer.Reply.json(status, obj("error", obj("message", message)));
    }

    /** The refusal of an upload without the person or the photo, or null when both are there. */
    private StubServer.Reply missing(Upload u) {
        if (u.field("partyId").isEmpty()) {
            return refuse(400, "缺少partyId");
        }
        if (u.file == null || u.file.length == 0) {
            return refuse(400, "缺少照片uploadFile");
        }
        return s.account("partyId", u.field("partyId")) == null ? refuse(404, "用户不存在: " + u.field("partyId")) : null;
    }

    /** Whether the photo equals the person's stored photo (none stored: no match). */
    private static boolean matches(JsonObject account, byte[] photo) {
        String stored = str(account, "facePhoto");
        return !stored.isEmpty() && Arrays.equals(Base64.getDecoder().decode(stored), photo);
    }

    /** The photos of the person in the lesson that did not match the stored one. */
    private int failedVideoPhotos(String partyId, String transportVideoId) {
        return (int) s.records(partyId, "videoPhoto").stream()
                .filter(r -> transportVideoId.equals(str(r, "transportVideoId")) && !r.get("match").getAsBoolean()).count();
    }

    /** A photo taken during a lesson: compared and counted. {"times": failed photos of the lesson, "res": {"flag"}} */
    private StubServer.Reply videoPhoto(StubServer.Req req) {
        Upload u = parse(req);
        StubServer.Reply refused = missing(u);
        String partyId = u.field("partyId"), transportVideoId = u.field("transportVideoId");
        if (refused == null && transportVideoId.isEmpty()) {
            refused = refuse(400, "缺少transportVideoId");
        }
        if (refused != null) {
            return refused;
        }
        boolean match = matches(s.account("partyId", partyId), u.file);
        s.record(partyId, "videoPhoto", obj("transportVideoId", transportVideoId, "jdMatch", u.field("jdMatch"),
                "match", match, "bytes", u.file.length));
        return StubServer.Reply.json(200, obj("times", failedVideoPhotos(partyId, transportVideoId),
                "res", obj("flag", match ? "Y" : "N")));
    }

    /** A photo taken during study or an exam: compared. {"flag": "Y"|"N"} */
    private StubServer.Reply sectionPhoto(StubServer.Req req) {
        Upload u = parse(req);
        StubServer.Reply refused = missing(u);
        if (refused != null) {
            return refused;
        }
        boolean match = matches(s.account("partyId", u.field("partyId")), u.file);
        s.record(u.field("partyId"), "sectionPhoto", obj("dspType", u.field("dspType"),
                "transportLearningId", u.field("transportLearningId"), "match", match));
        return StubServer.Reply.json(200, obj("flag", match ? "Y" : "N"));
    }

    /** Stores the person's photo. {"flag": true}, false without the person or the photo. */
    private StubServer.Reply storePhoto(StubServer.Req req) {
        Upload u = parse(req);
        if (missing(u) != null) {
            return StubServer.Reply.json(200, obj("flag", false));
        }
        store(u);
        return StubServer.Reply.json(200, obj("flag", true));
    }

    private void store(Upload u) {
        s.account("partyId", u.field("partyId")).addProperty("facePhoto", Base64.getEncoder().encodeToString(u.file));
        s.record(u.field("partyId"), "facePhotoStored", obj("bytes", u.file.length));
    }

    /**
     * Collect or compare: the first photo of a person is stored; once one is stored (it cannot be
     * changed) a photo is compared with it. {"isSucceed": stored or matching, "flag": "Y"|"N"}
     */
    private StubServer.Reply faceUpload(StubServer.Req req) {
        Upload u = parse(req);
        StubServer.Reply refused = missing(u);
        if (refused != null) {
            return refused;
        }
        JsonObject account = s.account("partyId", u.field("partyId"));
        boolean ok;
        if (str(account, "facePhoto").isEmpty()) {
            store(u);
            ok = true;
        } else {
            ok = matches(account, u.file);
            s.record(u.field("partyId"), "faceCompare", obj("match", ok));
        }
        return StubServer.Reply.json(200, obj("isSucceed", ok, "flag", ok ? "Y" : "N"));
    }

    // ---------------------------------------------------------------- methods

    /** Asked when no photo chance is left: records it. {"times": failed photos of the lesson} */
    private JsonObject takePhotoCount(JsonObject p) throws StubServer.RpcError {
        String partyId = str(p, "partyId"), transportVideoId = str(p, "transportVideoId");
        if (s.account("partyId", partyId) == null) {
            throw new StubServer.RpcError(400, partyId.isEmpty() ? "缺少partyId" : "用户不存在: " + partyId);
        }
        int times = failedVideoPhotos(partyId, transportVideoId);
        s.record(partyId, "takePhotoCount", obj("transportVideoId", transportVideoId, "times", times));
        return obj("times", times);
    }

    // ---------------------------------------------------------------- pages

    /** The page shown after a head photo is stored: the person's (partyId) photo state. */
    private StubServer.Reply successPage(StubServer.Req req) {
        JsonObject a = s.account("partyId", req.query.get("partyId"));
        if (a == null) {
            return StubServer.Reply.html("头像采集", "<p id=\"message\">头像上传已完成。</p>");
        }
        boolean stored = !str(a, "facePhoto").isEmpty();
        return StubServer.Reply.html(stored ? "头像采集成功" : "头像尚未采集", "<p id=\"name\">" + esc(str(a, "name"))
                + "</p>\n<p id=\"message\">" + (stored ? "您的头像已保存，可以开始学习。" : "尚未保存您的头像，请重新采集。") + "</p>");
    }

    /** The user centre's face links: first collection while no photo is stored, then comparison. */
    private String faceSection(JsonObject account, String token) {
        String partyId = str(account, "partyId");
        String success = s.baseUrl() + SUCCESS_PAGE + "?partyId=" + partyId;
        StringBuilder b = new StringBuilder("<ul id=\"face\">");
        if (str(account, "facePhoto").isEmpty()) {
            b.append(link("javascript:YunzaiPhone.faceRecognitionFirstTime('" + partyId + "')", "首次人脸识别"));
            b.append(link(collectOrContrast(partyId, "faceCollect", success), "采集头像"));
        } else {
            b.append(link(collectOrContrast(partyId, "faceContrast", success), "人脸比对"));
        }
        return b.append("</ul>").toString();
    }

    private static String collectOrContrast(String partyId, String uploadCategory, String successJumpUrl) {
        return "javascript:YunzaiPhone.faceCollectOrContrast('" + partyId + "','','','" + uploadCategory + "','','"
                + successJumpUrl + "')";
    }
}
