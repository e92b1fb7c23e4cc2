// Stand-in of the training portal server, for the tests and the start:
// each user's orders with their pay result and invoice PDF, identity authentication and its review
// state in the user centre, and the personal-centre page the app opens after a payment.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.str;

final class InvoiceModule {
    static final String INVOICE_PDF = "apps/filesServer/invoicePdf";
    static final String PERSONAL_CENTER = "apps/TransportMobile/ViewIndex/userCenter";
    static final String USER_CENTRE = "apps/loginBytoken";
    /** The portal session: the user centre (opened with the login token) sets it, the personal centre reads it. */
    static final String SESSION_COOKIE = "portalToken";

    private final StubServer s;
    private final JsonObject data;

    private InvoiceModule(StubServer s, JsonObject data) {
        this.s = s;
        this.data = data;
    }

    static void install(StubServer s) {
        InvoiceModule m = new InvoiceModule(s, StubServer.seed("invoice.json"));
        s.pages.put(INVOICE_PDF, m::invoicePdf);
        StubServer.Page userCentre = s.pages.get(USER_CENTRE);
        s.pages.put(USER_CENTRE, req -> m.startSession(req, userCentre.handle(req)));
        s.pages.put(PERSONAL_CENTER, req -> m.personalCentre(req, userCentre));
        s.centreSections.add(m::ordersSection);
        s.centreSections.add(m::identitySection);
    }

    private JsonObject order(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- pages

    /** The PDF of an issued invoice, named by its number. */
    private StubServer.Reply invoicePdf(StubServer.Req req) throws IOException {
        String invoiceNo = req.query.getOrDefault("invoiceNo", "");
        JsonObject o = order("invoiceNo", invoiceNo);
        InputStream in = o == null ? null : InvoiceModule.class.getResourceAsStream("/stubserver/" + str(o, "invoiceFile"));
        if (in == null) {
            return StubServer.Reply.status(404, "发票不存在: " + invoiceNo);
        }
        try (InputStream pdf = in) {
            return new StubServer.Reply(200, "application/pdf", pdf.readAllBytes(), null)
                    .header("Content-Disposition", "attachment; filename=\"" + invoiceNo + ".pdf\"");
        }
    }

    /** The user centre opened with a valid login token also starts the portal session. */
    private StubServer.Reply startSession(StubServer.Req req, StubServer.Reply centre) {
        String token = req.query.get("token");
        return s.accountOfToken(token) == null ? centre : centre.header("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
    }

    /** The user centre of the session's user; without a valid session the user centre sends to the login page. */
    private StubServer.Reply personalCentre(StubServer.Req req, StubServer.Page userCentre) throws IOException {
        String token = req.cookies.getOrDefault(SESSION_COOKIE, "");
        return userCentre.handle(new StubServer.Req("GET", USER_CENTRE, null, Collections.singletonMap("token", token), new byte[0]));
    }

    // ---------------------------------------------------------------- user centre sections

    /** The user's orders: each links to its pay result and, once invoiced, to its invoice. */
    private String ordersSection(JsonObject account, String token) {
        StringBuilder b = new StringBuilder("<ul id=\"orders\">");
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "partyId").equals(str(account, "partyId"))) {
                continue;
            }
            boolean paid = "paid".equals(str(o, "payStatus"));
            b.append("<li>").append(esc(str(o, "title"))).append(' ')
                    .append(String.format("¥%.2f", o.get("amount").getAsDouble())).append(paid ? " 已支付 " : " 支付失败 ")
                    .append(call("payResult('" + (paid ? "ok" : "failure") + "')", "支付结果"));
            if (paid && !str(o, "invoiceNo").isEmpty()) {
                String url = s.baseUrl() + INVOICE_PDF + "?invoiceNo=" + str(o, "invoiceNo");
                b.append(' ').append(call("openInvoice('" + url + "'," + o.get("invoiceDownloadable").getAsBoolean() + ")",
                        "发票 " + str(o, "invoiceNo")));
            }
            b.append("</li>");
        }
        return b.append("</ul>").toString();
    }

    /** Identity authentication by the account's review state. */
    private String identitySection(JsonObject account, String token) {
        String status = str(account, "verifyStatus");
        String links;
        if ("passed".equals(status)) {
            links = call("reviewSuccess()", "实名认证: 已通过");
        } else if ("auditing".equals(status)) {
            links = call("reviewInProgress()", "实名认证: 审核中");
        } else if ("failed".equals(status)) {
            links = call("reviewFailed()", "实名认证: 未通过") + ' ' + call("authentication()", "重新认证");
        } else {
            links = call("authentication()", "实名认证");
        }
        return "<p id=\"identity\">" + links + "</p>";
    }

    private static String call(String js, String text) {
        return "<a href=\"" + esc("javascript:YunzaiPhone." + js) + "\">" + esc(text) + "</a>";
    }
}
