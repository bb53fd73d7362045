/*
 * Stub backend: the start-up configuration and the device login log.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;

class SystemApi {

    private static final String[] API_HOSTS = {"api", "apisx", "apisx2", "apixcps", "apiyy", "apiyw", "qr",
            "userurl", "goqgurl", "other_login_url", "block_upload_url"};
    private static final String[] PAGE_HOSTS = {"vuestu", "vuestusx", "vuestusx2", "vuestuxcps", "vuestuyw",
            "vuestuyy", "vuetea", "vueteaxcps"};

    SystemApi(final Backend backend) {
        backend.route("/system/info", call -> info(backend, call));
        backend.route("/account/loginlog", call -> {
            synchronized (backend.loginLogs) {
                backend.loginLogs.add(call.json());
            }
            call.ok("");
        });
    }

    /**
     * Every host points back at this server; versions below the configured minimum are refused.
     */
    private static void info(Backend backend, Backend.Call call) throws IOException {
        JsonObject config = backend.data.getAsJsonObject("config");
        if (!"4".equals(call.query.get("platform"))) {
            call.fail("platform", "不支持的平台");
            return;
        }
        if (compareVersions(call.query.getOrDefault("version", ""), config.get("min_version").getAsString()) < 0) {
            call.fail("version", "当前版本过低，请升级到" + config.get("min_version").getAsString());
            return;
        }
        JsonObject hosts = new JsonObject();
        for (String key : API_HOSTS) {
            hosts.addProperty(key, backend.url());
        }
        for (String key : PAGE_HOSTS) {
            hosts.addProperty(key, backend.url() + "/stu");
        }
        hosts.addProperty("gomd", backend.url() + "/md");
        hosts.addProperty("go_login", "1");
        JsonObject data = new JsonObject();
        data.addProperty("cs_phone", config.get("cs_phone").getAsString());
        data.addProperty("file_size", config.get("file_size").getAsInt());
        data.addProperty("upload_url", backend.url() + "/upload/");
        data.addProperty("joinclass_style", config.get("joinclass_style").getAsInt());
        data.add("hosts", hosts);
        call.ok(data);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
