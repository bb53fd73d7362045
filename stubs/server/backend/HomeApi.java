/*
 * Stub backend: the student's web pages (home and head image) and the third-party token sign-in.
 */
package backend;

import com.google.gson.JsonObject;

class HomeApi {

    HomeApi(final Backend backend) {
        backend.route("/stu", call -> call.send(200, "text/html; charset=utf-8", backend.file("stu.html")));
        backend.route("/stu/headImg", call -> call.send(200, "text/html; charset=utf-8", backend.file("headImg.html")));
        backend.route("/third/signin/", call -> {
            JsonObject tokens = backend.data.getAsJsonObject("third_tokens");
            String token = call.query.getOrDefault("token", "");
            JsonObject account = tokens.has(token) ? backend.findAccount("username", tokens.get(token).getAsString()) : null;
            if (account == null) {
                call.fail("token", "登录信息已失效，请重新登录");
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("tbkt_token", backend.openSession(account));
            data.addProperty("username", account.get("username").getAsString());
            data.addProperty("user_id", account.get("user_id").getAsString());
            call.ok(data);
        });
    }
}
