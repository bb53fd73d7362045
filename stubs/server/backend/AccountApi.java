/*
 * Stub backend: accounts (sign-in, registration and password reset by SMS code, identities, name
 * and class), areas, schools and their classes, and the page visit counter. SMS can't be sent
 * here: each phone's last message stays in the "sms" inbox, read with GET /sms?phone=...
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AccountApi {

    private static final String PASSWORD_PREFIX = "chsytbktmzsy";

    private final Backend backend;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    AccountApi(final Backend backend) {
        this.backend = backend;
        backend.route("/account/login", this::login);
        backend.route("/account/sms", this::sendCode);
        backend.route("/account/register", this::register);
        backend.route("/account/password/reset", this::resetPassword);
        backend.route("/account/identities", call -> {
            JsonObject account = backend.signedIn(call);
            if (account != null) {
                call.ok(identities(account));
            }
        });
        backend.route("/account/identity/switch", this::switchIdentity);
        backend.route("/account/info", call -> {
            JsonObject account = backend.signedIn(call);
            if (account != null) {
                JsonObject data = new JsonObject();
                data.add("name", account.get("name"));
                data.add("units", account.get("units"));
                call.ok(data);
            }
        });
        backend.route("/account/name", this::rename);
        backend.route("/account/class/join", this::joinClass);
        backend.route("/class/byphone", this::teacherClasses);
        backend.route("/school/areas", this::areas);
        backend.route("/school/list", call -> {
            String code = call.json().has("code") ? call.json().get("code").getAsString() : "";
            JsonArray schools = new JsonArray();
            for (JsonElement school : backend.data.getAsJsonArray("schools")) {
                if (school.getAsJsonObject().get("code").getAsString().equals(code)) {
                    schools.add(item(school.getAsJsonObject()));
                }
            }
            call.ok(schools);
        });
        backend.route("/school/classes", call -> {
            for (JsonElement school : backend.data.getAsJsonArray("schools")) {
                if (id(school.getAsJsonObject()) == call.json().get("school_id").getAsInt()) {
                    call.ok(school.getAsJsonObject().get("child"));
                    return;
                }
            }
            call.fail("school", "学校不存在");
        });
        backend.route("/portrait/*", call -> call.send(200, "image/png", backend.file("portrait.png")));
        backend.route("/sms", call -> {
            JsonObject inbox = backend.data.getAsJsonObject("sms");
            String phone = call.query.getOrDefault("phone", "");
            synchronized (backend) {
                if (inbox.has(phone)) {
                    call.ok(inbox.get(phone).getAsString());
                } else {
                    call.fail("sms", "没有短信");
                }
            }
        });
        backend.route("/md/set", call -> {
            String module = call.query.getOrDefault("modulecode", "");
            if (module.isEmpty()) {
                call.fail("modulecode", "缺少模块编号");
                return;
            }
            JsonObject visits = backend.data.getAsJsonObject("visits");
            int count;
            synchronized (backend) {
                count = (visits.has(module) ? visits.get(module).getAsInt() : 0) + 1;
                visits.addProperty(module, count);
            }
            call.ok(count);
        });
    }

    /**
     * The password arrives as Base64 of the fixed prefix and the password itself.
     */
    private void login(Backend.Call call) throws IOException {
        JsonObject body = call.json();
        JsonObject account = backend.findAccount("username", body.has("username") ? body.get("username").getAsString() : "");
        String password;
        try {
            password = new String(Base64.getMimeDecoder().decode(body.get("password").getAsString()), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            password = "";
        }
        if (account == null || !password.equals(PASSWORD_PREFIX + account.get("password").getAsString())) {
            call.fail("password", "账号或密码错误");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", account.get("user_id").getAsString());
        data.addProperty("flag", complete(account) ? "1" : "0");
        data.addProperty("tbkt_token", backend.openSession(account));
        call.ok(data);
    }

    private void sendCode(Backend.Call call) throws IOException {
        String phone = phone(call);
        if (phone == null) {
            return;
        }
        String code = digits(6);
        synchronized (backend) {
            codes.put(phone, code);
            backend.data.getAsJsonObject("sms").addProperty(phone, "您的验证码是" + code + "，请勿告诉他人。");
        }
        call.ok("");
    }

    private void register(Backend.Call call) throws IOException {
        String phone = phone(call);
        if (phone == null || !useCode(call, phone)) {
            return;
        }
        JsonObject account = new JsonObject();
        synchronized (backend) {
            JsonArray accounts = backend.data.getAsJsonArray("accounts");
            int id = 0;
            for (JsonElement other : accounts) {
                id = Math.max(id, other.getAsJsonObject().get("user_id").getAsInt());
            }
            account.addProperty("username", "xs" + (id + 1));
            account.addProperty("password", digits(6));
            account.addProperty("phone", phone);
            account.addProperty("user_id", String.valueOf(id + 1));
            account.addProperty("name", call.json().has("name") ? call.json().get("name").getAsString() : "");
            account.add("units", new JsonArray());
            accounts.add(account);
        }
        JsonObject data = new JsonObject();
        data.add("username", account.get("username"));
        data.add("password", account.get("password"));
        call.ok(data);
    }

    /**
     * Every account of the phone gets a new password, sent to that phone.
     */
    private void resetPassword(Backend.Call call) throws IOException {
        String phone = phone(call);
        if (phone == null || !useCode(call, phone)) {
            return;
        }
        List<String> lines = new ArrayList<String>();
        synchronized (backend) {
            for (JsonElement element : backend.data.getAsJsonArray("accounts")) {
                JsonObject account = element.getAsJsonObject();
                if (account.get("phone").getAsString().equals(phone)) {
                    account.addProperty("password", digits(6));
                    lines.add("您的账号" + account.get("username").getAsString() + "的新密码为" + account.get("password").getAsString());
                }
            }
            if (!lines.isEmpty()) {
                backend.data.getAsJsonObject("sms").addProperty(phone, String.join("；", lines) + "。");
            }
        }
        if (lines.isEmpty()) {
            call.fail("phone", "该手机号未注册");
        } else {
            call.ok("");
        }
    }

    /**
     * An account's identities, or the account alone when it has none listed.
     */
    private JsonArray identities(JsonObject account) {
        JsonArray identities = new JsonArray();
        if (!account.has("identities")) {
            JsonObject self = new JsonObject();
            self.add("bind_id", account.get("user_id"));
            self.addProperty("grade_id", "0");
            self.addProperty("role", "学生");
            identities.add(self);
        } else {
            identities = account.getAsJsonArray("identities").deepCopy();
        }
        for (JsonElement element : identities) {
            JsonObject identity = element.getAsJsonObject();
            JsonObject bound = backend.findAccount("user_id", identity.get("bind_id").getAsString());
            List<String> units = new ArrayList<String>();
            for (JsonElement unit : bound.getAsJsonArray("units")) {
                units.add(unit.getAsJsonObject().get("name").getAsString());
            }
            identity.addProperty("portrait", backend.url() + "/portrait/" + bound.get("user_id").getAsString());
            identity.add("name", bound.get("name"));
            identity.addProperty("unit_name", String.join("、", units));
        }
        return identities;
    }

    /**
     * The session goes on as the chosen identity's account.
     */
    private void switchIdentity(Backend.Call call) throws IOException {
        JsonObject account = backend.signedIn(call);
        if (account == null) {
            return;
        }
        String bindId = call.json().has("user_id") ? call.json().get("user_id").getAsString() : "";
        for (JsonElement identity : identities(account)) {
            if (identity.getAsJsonObject().get("bind_id").getAsString().equals(bindId)) {
                backend.sessions.put(call.cookie("tbkt_token"), backend.findAccount("user_id", bindId));
                JsonObject data = new JsonObject();
                data.addProperty("user_id", bindId);
                call.ok(data);
                return;
            }
        }
        call.fail("identity", "没有该身份");
    }

    /**
     * A name is 2 to 5 Chinese characters; flag "0" when it is taken, "1" when it is refused.
     */
    private void rename(Backend.Call call) throws IOException {
        JsonObject account = backend.signedIn(call);
        if (account == null) {
            return;
        }
        String name = call.json().has("name") ? call.json().get("name").getAsString() : "";
        boolean valid = name.matches("[\\u4e00-\\u9fa5]{2,5}");
        if (valid) {
            synchronized (backend) {
                account.addProperty("name", name);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("flag", valid ? "0" : "1");
        call.ok(data);
    }

    /**
     * Joins a class given as unit_id, or as dept_id, grade_id and class_id.
     */
    private void joinClass(Backend.Call call) throws IOException {
        JsonObject account = backend.signedIn(call);
        if (account == null) {
            return;
        }
        JsonObject body = call.json();
        JsonObject unit = null;
        for (JsonObject[] path : classes()) {
            if (body.has("unit_id") ? body.get("unit_id").getAsInt() == id(path[2])
                    : body.get("dept_id").getAsInt() == id(path[0]) && body.get("grade_id").getAsInt() == id(path[1])
                    && body.get("class_id").getAsInt() == id(path[2])) {
                unit = path[2];
            }
        }
        if (unit == null) {
            call.fail("class", "班级不存在");
            return;
        }
        synchronized (backend) {
            JsonArray units = account.getAsJsonArray("units");
            if (!units.contains(item(unit))) {
                units.add(item(unit));
            }
            call.ok(units);
        }
    }

    /**
     * The classes of the teacher with that phone.
     */
    private void teacherClasses(Backend.Call call) throws IOException {
        if (backend.signedIn(call) == null) {
            return;
        }
        JsonObject teacher = null;
        for (JsonElement account : backend.data.getAsJsonArray("accounts")) {
            JsonObject candidate = account.getAsJsonObject();
            if (candidate.has("classes") && candidate.get("phone").getAsString().equals(call.json().get("phone_number").getAsString())) {
                teacher = candidate;
            }
        }
        if (teacher == null) {
            call.fail("teacher", "未找到该教师");
            return;
        }
        JsonArray classes = new JsonArray();
        for (JsonObject[] path : classes()) {
            if (teacher.getAsJsonArray("classes").contains(path[2].get("id"))) {
                classes.add(item(path[2]));
            }
        }
        if (classes.size() == 0) {
            call.fail("class", "该教师还没有班级");
        } else {
            call.ok(classes);
        }
    }

    /**
     * Every class of every school, each as {department, grade, class}.
     */
    private List<JsonObject[]> classes() {
        List<JsonObject[]> paths = new ArrayList<JsonObject[]>();
        for (JsonElement school : backend.data.getAsJsonArray("schools")) {
            for (JsonElement dept : school.getAsJsonObject().getAsJsonArray("child")) {
                for (JsonElement grade : dept.getAsJsonObject().getAsJsonArray("child")) {
                    for (JsonElement unit : grade.getAsJsonObject().getAsJsonArray("child")) {
                        paths.add(new JsonObject[]{dept.getAsJsonObject(), grade.getAsJsonObject(), unit.getAsJsonObject()});
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Cities, with their districts when child is 1.
     */
    private void areas(Backend.Call call) throws IOException {
        JsonArray areas = backend.data.getAsJsonArray("areas").deepCopy();
        if (!call.json().has("child") || call.json().get("child").getAsInt() != 1) {
            for (JsonElement city : areas) {
                city.getAsJsonObject().remove("child");
            }
        }
        call.ok(areas);
    }

    /**
     * The request's phone number, or null once a malformed one is refused.
     */
    private String phone(Backend.Call call) throws IOException {
        String phone = call.json().has("phone_number") ? call.json().get("phone_number").getAsString().trim() : "";
        if (!phone.matches("1\\d{10}")) {
            call.fail("phone", "手机号格式不正确");
            return null;
        }
        return phone;
    }

    /**
     * A code is good once, for the phone it was sent to.
     */
    private boolean useCode(Backend.Call call, String phone) throws IOException {
        String code = call.json().has("code") ? call.json().get("code").getAsString().trim() : "";
        synchronized (backend) {
            if (!code.isEmpty() && code.equals(codes.get(phone))) {
                codes.remove(phone);
                return true;
            }
        }
        call.fail("code", "验证码错误");
        return false;
    }

    private String digits(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    private static boolean complete(JsonObject account) {
        return !account.get("name").getAsString().isEmpty() && account.getAsJsonArray("units").size() > 0;
    }

    private static int id(JsonObject item) {
        return item.get("id").getAsInt();
    }

    private static JsonObject item(JsonObject unit) {
        JsonObject item = new JsonObject();
        item.add("id", unit.get("id"));
        item.add("name", unit.get("name"));
        return item;
    }
}
