// Stand-in school server: the account calls (service "user", and the identity/company calls of "teachers_students").
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

final class AccountApi {
    private AccountApi() {
    }

    /** The user whose phone account ("86-138...", type 1) or e-mail (type 2) this is, or null. */
    static JsonObject byAccount(Store db, int type, String account) {
        return db.find("users", type == 2 ? "email" : "account", account);
    }

    /** The account a code for this user goes to: phone account for type 1, e-mail for type 2. */
    static String accountOf(JsonObject user, int type) {
        return user.get(type == 2 ? "email" : "account").getAsString();
    }

    /** Refuses unless pwd_or_code is the user's password (mode 2) or a valid code sent to their account (mode 1). */
    static void prove(Req r, JsonObject user, int mode, int type, String pwdOrCode) {
        if (mode == 2) {
            if (!user.get("password").getAsString().equals(pwdOrCode)) throw new Refusal(1, "Wrong password");
        } else r.server.checkCode(accountOf(user, type), pwdOrCode);
    }

    static JsonArray companiesOf(Store db, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("companies")) out.add(Store.pick(db.get("companies", id.getAsInt()), "id", "companyname", "config"));
        return out;
    }

    static void register(Map<String, SchoolServer.Handler> h) {
        h.put("login", r -> {
            int type = r.bi("type", 1);
            JsonObject u = byAccount(r.db, type, r.need("account"));
            if (u == null) throw new Refusal(1, "This account is not registered");
            prove(r, u, r.bi("mode", 2), type, r.need("pwd_or_code"));
            JsonObject o = new JsonObject();
            o.addProperty("token", r.server.openSession(u.get("id").getAsInt(), u.getAsJsonArray("identitys").get(0).getAsString()));
            o.addProperty("user_account_id", u.get("id").getAsString());
            return o;
        });
        h.put("changeLoginIdentity", r -> {
            SchoolServer.Session s = r.session();
            JsonArray ids = r.user().getAsJsonArray("identitys");
            String want = r.b("identity");
            if (want != null && Store.has(ids, want)) s.identity = want;
            JsonObject o = new JsonObject();
            o.addProperty("token", "Bearer " + r.token);
            o.addProperty("current_identity", s.identity);
            o.add("identitys", ids.deepCopy());
            return o;
        });
        h.put("smsUnlogin", r -> {
            r.server.sendCode(r.need("account"));
            return null;
        });
        h.put("smsLogined", r -> {
            r.server.sendCode(accountOf(r.user(), r.qi("type", 0, 1)));
            return null;
        });
        h.put("verify", r -> {
            prove(r, r.user(), r.bi("mode", 2), r.bi("type", 1), r.need("pwd_or_code"));
            return null;
        });
        h.put("unbind", r -> {
            JsonObject u = r.user();
            int type = r.bi("type", 1);
            prove(r, u, r.bi("mode", 2), type, r.need("pwd_or_code"));
            u.addProperty(type == 2 ? "email" : "account", "");
            if (type == 1) u.addProperty("mobile", "");
            return null;
        });
        h.put("bind", r -> {
            JsonObject u = r.user();
            String account = r.need("account");
            r.server.checkCode(account, r.need("code"));
            setAccount(u, r.bi("type", 1), account);
            return null;
        });
        h.put("updateMobileOrEmail", r -> {
            JsonObject u = r.user();
            int type = r.bi("type", 1);
            String account = r.need("account");
            prove(r, u, r.bi("mode", 2), type, r.need("pwd_or_code"));
            r.server.checkCode(account, r.need("code"));
            if (byAccount(r.db, type, account) != null) throw new Refusal(1, "This account is already in use");
            setAccount(u, type, account);
            return null;
        });
        h.put("updatePwd", r -> {
            JsonObject u = r.user();
            prove(r, u, r.bi("mode", 2), r.bi("type", 1), r.need("pwd_or_code"));
            u.addProperty("password", newPassword(r));
            JsonObject o = new JsonObject();
            o.addProperty("token", "Bearer " + r.token);
            return o;
        });
        h.put("logout", r -> {
            r.session();
            r.server.sessions.remove(r.token);
            return null;
        });
        h.put("resetPwd", r -> {
            int type = r.bi("type", 1);
            String account = r.need("account");
            JsonObject u = byAccount(r.db, type, account);
            if (u == null) throw new Refusal(1, "This account is not registered");
            r.server.checkCode(account, r.need("code"));
            u.addProperty("password", newPassword(r));
            JsonObject o = new JsonObject();
            o.addProperty("token", r.server.openSession(u.get("id").getAsInt(), u.getAsJsonArray("identitys").get(0).getAsString()));
            return o;
        });
        h.put("checkMobile", r -> {
            String mobile = r.need("mobile"), locale = r.b("locale");
            JsonObject country = r.db.find("countries", "locale", locale); // the app sends the country ("CN") or its code
            if (country != null) locale = country.get("code").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("exists", r.db.find("users", "email", mobile) != null
                    || r.db.find("users", "account", (locale == null ? "" : locale + "-") + mobile) != null);
            return o;
        });
        h.put("serverInfo", r -> r.db.db.get("server_info"));
        h.put("countrycode", r -> r.db.t("countries"));
        h.put("getUserInfo", r -> userInfo(r.db, r.user()));
        h.put("saveUserInfo", r -> {
            JsonObject u = r.user();
            if (r.b("avatar") != null) u.addProperty("avatar", r.b("avatar"));
            if (r.b("username") != null) u.addProperty("username", r.b("username"));
            return u.get("username").getAsString();
        });
        h.put("requestSuggestion", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", r.uid());
            f.addProperty("content", r.need("content"));
            f.addProperty("label", r.b("label"));
            f.add("files", r.ba("files"));
            f.addProperty("create_time", Store.now());
            return r.db.add("feedback", f).get("id").getAsString();
        });
        h.put("changeLanguage", r -> {
            r.user().addProperty("lang", r.need("lang"));
            return null;
        });
        h.put("getUserExtInfo", r -> {
            JsonObject u = r.user();
            int uid = r.uid();
            JsonObject o = Store.pick(u, "cups", "flowers");
            o.addProperty("courses", String.valueOf(r.db.where("courses", c -> c.get("teacher_id").getAsInt() == uid
                    || Store.has(c.getAsJsonArray("students"), uid)).size()));
            JsonArray ids = new JsonArray();
            for (JsonElement i : u.getAsJsonArray("identitys")) ids.add(i.getAsString());
            o.add("identitys", ids);
            o.add("config", r.db.db.get("account_config"));
            o.add("company_list", companiesOf(r.db, u));
            return o;
        });
        h.put("allCompany", r -> companiesOf(r.db, r.user()));
        h.put("sysversion", r -> {
            JsonObject latest = null;
            for (JsonObject v : r.db.where("versions", v -> v.get("platform").getAsString().equals(r.q("platform", 0))))
                if (latest == null || newer(v.get("version").getAsString(), latest.get("version").getAsString())) latest = v;
            if (latest == null) throw new Refusal(1, "No version for this platform");
            String sent = r.q("version", 1);
            return sent != null && !newer(latest.get("version").getAsString(), sent) ? null : Store.pick(latest, "version", "url", "content");
        });
        h.put("createCompany", r -> {
            JsonObject u = r.user();
            JsonObject c = new JsonObject();
            c.addProperty("companyname", r.need("name"));
            c.add("owner_id", u.get("id"));
            c.addProperty("balance", 0);
            c.addProperty("is_recharge", 0);
            c.add("max_filesize", r.db.t("companies").get(0).getAsJsonObject().get("max_filesize"));
            c.add("config", r.db.t("companies").get(0).getAsJsonObject().get("config").deepCopy()); // the first company's settings as defaults
            r.db.add("companies", c);
            u.getAsJsonArray("companies").add(c.get("id"));
            u.addProperty("is_create_company", 0);
            return Store.pick(c, "id", "companyname");
        });
        h.put("getMoneyList", r -> r.db.t("money"));
        h.put("getQRCodeUrl", r -> {
            // the user's code ("<user id>:<time asked>") as a QR code picture
            r.session();
            BitMatrix m = new QRCodeWriter().encode(r.uid() + ":" + r.q("time", 1), BarcodeFormat.QR_CODE, 210, 210);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        });
    }

    /** The new password of the request: 6 to 20 characters. */
    private static String newPassword(Req r) {
        String pwd = r.need("new_pwd");
        if (pwd.length() < 6 || pwd.length() > 20) throw new Refusal(1, "The password needs 6 to 20 characters");
        return pwd;
    }

    /** Whether dotted version a is later than b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static void setAccount(JsonObject u, int type, String account) {
        u.addProperty(type == 2 ? "email" : "account", account);
        if (type == 1) u.addProperty("mobile", account.substring(account.indexOf('-') + 1));
    }

    /** UserInfoEntity: the profile, with the company the user owns (my_company) when there is one. */
    static JsonObject userInfo(Store db, JsonObject u) {
        JsonObject o = Store.pick(u, "account", "avatar", "locale", "mobile", "username", "email", "force_pwd", "is_create_company", "qrcode");
        o.addProperty("userid", u.get("id").getAsString());
        o.addProperty("code", u.get("locale").getAsString());
        o.addProperty("new_account", u.get("account").getAsString());
        JsonObject c = db.find("companies", "owner_id", u.get("id").getAsString());
        o.add("my_company", c == null ? null : Store.pick(c, "id", "balance", "is_recharge"));
        if (c != null) o.getAsJsonObject("my_company").add("name", c.get("companyname"));
        return o;
    }
}
