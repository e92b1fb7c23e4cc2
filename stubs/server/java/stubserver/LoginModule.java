// Stand-in of the training portal server, for the tests and the start: the login jobs,
// i.e. the login methods, training years, announcement, photo interval, quit record, and the user
// centre, login, register and set-password pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

final class LoginModule {
    static final String USER_CENTER = "org.userCenter.userCenterCommonServices.";
    static final String LOGIN_PAGE = "apps/TransportMobile/Login/Login";
    static final String REGISTER_PAGE = "apps/TransportMobile/ViewIndex/register";
    static final String SET_PASSWORD_PAGE = "apps/TransportMobile/ViewIndex/setPassword";
    /** Login categories an account may hold (its "categories"). */
    static final String DRIVER_TRAIN = "driverTrain", SUBJECT_ONE_AND_FOUR = "subjectOneAndFour";

    private final StubServer s;

    private LoginModule(StubServer s) {
        this.s = s;
    }

    static void install(StubServer s) {
        LoginModule m = new LoginModule(s);
        s.methods.put(USER_CENTER + "verifyUsernamePassWord", (p, r) ->
                m.login(s.accountByLogin(str(p, "username")), str(p, "username"), str(p, "password"), DRIVER_TRAIN, "verifyUsernamePassWord"));
        s.methods.put("org.UserManagerService.verifyUserPassWord", (p, r) -> m.subjectLogin(p));
        s.methods.put(USER_CENTER + "verifyPhonePassWord", (p, r) -> m.phoneLogin(p));
        s.methods.put(USER_CENTER + "getTrainingYear", (p, r) -> m.years());
        s.methods.put(USER_CENTER + "getNewestAnnounce", (p, r) -> m.announce());
        s.methods.put("org.TransportReeducation.videoPlayService.takePhotoTime", (p, r) -> m.photoInterval());
        s.methods.put(USER_CENTER + "quitAppOrLogOut", (p, r) -> m.quit(p, r));
        s.pages.put("apps/loginBytoken", m::userCentre);
        s.pages.put(LOGIN_PAGE, m::loginPage);
        s.pages.put(REGISTER_PAGE, m::register);
        s.pages.put(SET_PASSWORD_PAGE, m::setPassword);
        s.centreSections.add(m::accountSection);
    }

    // ---------------------------------------------------------------- methods

    private static JsonObject refuse(String msg) {
        return obj("is_verify", false, "msg", msg);
    }

    /** Checks the password and the category; on success issues a token and records the login. */
    private JsonObject login(JsonObject account, String login, String password, String category, String how) {
        if (login.isEmpty() || password.isEmpty()) {
            return refuse("用户名和密码不能为空");
        }
        if (account == null) {
            return refuse("账号不存在: " + login);
        }
        if (!password.equals(str(account, "password"))) {
            return refuse("密码错误");
        }
        if (category != null && !hasCategory(account, category)) {
            return refuse(DRIVER_TRAIN.equals(category) ? "该账号未报名驾驶员培训" : "该账号未报名科一科四学习培训");
        }
        String partyId = str(account, "partyId");
        boolean first = str(account, "lastLogin").isEmpty();
        account.addProperty("lastLogin", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.record(partyId, "login", obj("method", how));
        return obj("is_verify", true, "msg", "登录成功", "partyId", partyId, "token", s.issueToken(account),
                "username", str(account, "username"), "name", str(account, "name"), "verifyIsFirst", first ? "Y" : "N");
    }

    private static boolean hasCategory(JsonObject account, String category) {
        JsonArray cats = account.getAsJsonArray("categories");
        return cats != null && cats.contains(new JsonPrimitive(category));
    }

    /** Subject 1 and 4 login: also tells the identity review state and whether a face photo is stored. */
    private JsonObject subjectLogin(JsonObject p) {
        JsonObject account = s.accountByLogin(str(p, "username"));
        JsonObject r = login(account, str(p, "username"), str(p, "password"), SUBJECT_ONE_AND_FOUR, "verifyUserPassWord");
        if (r.get("is_verify").getAsBoolean()) {
            String status = str(account, "verifyStatus").isEmpty() ? "none" : str(account, "verifyStatus");
            r.addProperty("verifyStatus", status);
            r.addProperty("verifyFlag", "passed".equals(status));
            r.addProperty("verifyPic", !str(account, "facePhoto").isEmpty());
        }
        return r;
    }

    /** Phone login: the phone's account, its password, and a training year the account is enrolled in. */
    private JsonObject phoneLogin(JsonObject p) {
        String tyId = str(p, "tyId"), phone = str(p, "phone");
        JsonObject year = year(tyId);
        if (year == null) {
            return refuse(tyId.isEmpty() ? "请选择培训年份" : "培训年份不存在");
        }
        JsonObject account = s.account("phone", phone);
        if (account != null && !tyId.equals(str(account, "tyId")) && str(p, "password").equals(str(account, "password"))) {
            return refuse("该手机号在" + str(year, "tyYear") + "年度没有培训记录");
        }
        return login(account, phone, str(p, "password"), DRIVER_TRAIN, "verifyPhonePassWord");
    }

    private JsonObject year(String tyId) {
        for (JsonElement e : s.data.getAsJsonArray("trainingYears")) {
            if (tyId != null && !tyId.isEmpty() && tyId.equals(str(e.getAsJsonObject(), "tyId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The training years, newest first, each {tyYear, tyId, lastUpdatedStamp} as strings. */
    private JsonObject years() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("trainingYears")) {
            JsonObject y = e.getAsJsonObject();
            list.add(obj("tyYear", str(y, "tyYear"), "tyId", str(y, "tyId"), "lastUpdatedStamp", str(y, "lastUpdatedStamp")));
        }
        list.sort((a, b) -> str(b, "tyYear").compareTo(str(a, "tyYear")));
        JsonArray arr = new JsonArray();
        list.forEach(arr::add);
        return obj("tyYearList", arr);
    }

    /** The text of the announcement with the latest time. */
    private JsonObject announce() {
        JsonObject newest = null;
        for (JsonElement e : s.data.getAsJsonArray("announcements")) {
            JsonObject a = e.getAsJsonObject();
            if (newest == null || str(a, "time").compareTo(str(newest, "time")) > 0) {
                newest = a;
            }
        }
        return obj("newestAnnounce", newest == null ? "暂无公告" : str(newest, "text"));
    }

    /** The face photo interval of the video lessons, in minutes. */
    private JsonObject photoInterval() {
        return obj("timeLlot", s.data.get("timeLlot").getAsNumber());
    }

    /** Records the user's quit or logout; flag false for an unknown partyId. */
    private JsonObject quit(JsonObject p, JsonObject request) {
        String partyId = str(p, "partyId");
        if (s.account("partyId", partyId) == null) {
            return obj("flag", false, "msg", partyId.isEmpty() ? "缺少partyId" : "用户不存在: " + partyId);
        }
        s.record(partyId, "quit", obj("tokenKey", str(request, "tokenKey")));
        return obj("flag", true);
    }

    // ---------------------------------------------------------------- pages

    /** The user centre of the token's user; an unknown token goes to the login page. */
    private StubServer.Reply userCentre(StubServer.Req req) {
        String token = req.query.get("token");
        JsonObject a = s.accountOfToken(token);
        if (a == null) {
            return StubServer.Reply.redirect(s.baseUrl() + LOGIN_PAGE);
        }
        JsonObject year = year(str(a, "tyId"));
        StringBuilder b = new StringBuilder();
        b.append("<p id=\"name\">").append(esc(str(a, "name"))).append("</p>\n<ul id=\"info\">")
                .append("<li>身份证号: ").append(esc(str(a, "username"))).append("</li>")
                .append("<li>手机号: ").append(esc(str(a, "phone"))).append("</li>")
                .append("<li>培训年度: ").append(esc(year == null ? "" : str(year, "tyYear"))).append("</li></ul>\n");
        // Each module adds its section (later: the YunzaiPhone links of lessons, practice, exams ...).
        synchronized (s.centreSections) {
            for (StubServer.CentreSection sec : s.centreSections) {
                b.append(sec.html(a, token)).append('\n');
            }
        }
        return StubServer.Reply.html("个人中心", b.toString());
    }

    private String accountSection(JsonObject account, String token) {
        return "<ul id=\"account\">" + link(s.baseUrl() + SET_PASSWORD_PAGE, "修改密码")
                + link(s.baseUrl() + LOGIN_PAGE, "重新登录") + "</ul>";
    }

    static String link(String href, String text) {
        return "<li><a href=\"" + esc(href) + "\">" + esc(text) + "</a></li>";
    }

    /** GET: the form. POST: a login by ID number or phone that goes on to the user centre. */
    private StubServer.Reply loginPage(StubServer.Req req) {
        String error = "";
        if ("POST".equals(req.method)) {
            String login = req.param("username");
            JsonObject r = login(s.accountByLogin(login), login, req.param("password"), null, "webLogin");
            if (r.get("is_verify").getAsBoolean()) {
                return StubServer.Reply.redirect(s.baseUrl() + "apps/loginBytoken?token=" + str(r, "token"));
            }
            error = str(r, "msg");
        }
        return form("登录", LOGIN_PAGE, error, field("身份证号或手机号", "username", "text")
                + field("密码", "password", "password"), "登录");
    }

    /** GET: the form. POST: creates the account (ID number and phone not yet taken). */
    private StubServer.Reply register(StubServer.Req req) {
        String error = "";
        if ("POST".equals(req.method)) {
            String id = req.param("username").toUpperCase(), name = req.param("name"), phone = req.param("phone"),
                    pwd = req.param("password"), tyId = req.param("tyId");
            if (!id.matches("\\d{17}[\\dX]")) {
                error = "身份证号格式不正确";
            } else if (name.isEmpty()) {
                error = "请填写姓名";
            } else if (!phone.matches("1\\d{10}")) {
                error = "手机号格式不正确";
            } else if (pwd.length() < 6) {
                error = "密码至少6位";
            } else if (year(tyId) == null) {
                error = "请选择培训年份";
            } else if (s.account("username", id) != null) {
                error = "该身份证号已注册";
            } else if (s.account("phone", phone) != null) {
                error = "该手机号已注册";
            } else {
                JsonArray cats = new JsonArray();
                cats.add(DRIVER_TRAIN);
                cats.add(SUBJECT_ONE_AND_FOUR);
                s.accounts().add(obj("username", id, "phone", phone, "password", pwd, "name", name, "partyId", nextPartyId(),
                        "tyId", tyId, "categories", cats, "verifyStatus", "none", "facePhoto", "", "lastLogin", ""));
                return done("注册成功", name + "，您的账号已注册，请使用身份证号 " + id + " 登录。");
            }
        }
        StringBuilder years = new StringBuilder("<label>培训年份 <select name=\"tyId\">");
        for (JsonElement e : years().getAsJsonArray("tyYearList")) {
            JsonObject y = e.getAsJsonObject();
            years.append("<option value=\"").append(esc(str(y, "tyId"))).append("\">")
                    .append(esc(str(y, "tyYear"))).append("</option>");
        }
        years.append("</select></label><br>\n");
        return form("注册", REGISTER_PAGE, error, field("身份证号", "username", "text") + field("姓名", "name", "text")
                + field("手机号", "phone", "text") + field("密码", "password", "password") + years, "注册");
    }

    /** GET: the form. POST: sets a new password when the ID number and the phone belong together. */
    private StubServer.Reply setPassword(StubServer.Req req) {
        String error = "";
        if ("POST".equals(req.method)) {
            JsonObject a = s.account("username", req.param("username"));
            String pwd = req.param("password");
            if (a == null || !str(a, "phone").equals(req.param("phone"))) {
                error = "身份证号与手机号不匹配";
            } else if (pwd.length() < 6) {
                error = "密码至少6位";
            } else if (!pwd.equals(req.param("password2"))) {
                error = "两次输入的密码不一致";
            } else {
                a.addProperty("password", pwd);
                return done("密码已修改", str(a, "name") + "，您的新密码已生效，请重新登录。");
            }
        }
        return form("设置密码", SET_PASSWORD_PAGE, error, field("身份证号", "username", "text")
                + field("手机号", "phone", "text") + field("新密码", "password", "password")
                + field("确认新密码", "password2", "password"), "提交");
    }

    private String nextPartyId() {
        long max = 10000;
        for (JsonElement e : s.accounts()) {
            try {
                max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "partyId")));
            } catch (NumberFormatException ignored) {
                // a non-numeric partyId does not count
            }
        }
        return String.valueOf(max + 1);
    }

    private StubServer.Reply form(String title, String path, String error, String fields, String button) {
        return StubServer.Reply.html(title, (error.isEmpty() ? "" : "<p id=\"error\">" + esc(error) + "</p>\n")
                + "<form method=\"post\" action=\"" + esc(s.baseUrl() + path) + "\">\n" + fields
                + "<button type=\"submit\">" + esc(button) + "</button>\n</form>");
    }

    private static String field(String label, String name, String type) {
        return "<label>" + esc(label) + " <input type=\"" + type + "\" name=\"" + name + "\"></label><br>\n";
    }

    /** A success page whose link closes the web screen (WebViewActivity's YunzaiPhone). */
    private static StubServer.Reply done(String title, String text) {
        return StubServer.Reply.html(title, "<p id=\"message\">" + esc(text) + "</p>\n"
                + "<a href=\"javascript:YunzaiPhone.closeRegisterSuccess()\">返回登录</a>");
    }
}
