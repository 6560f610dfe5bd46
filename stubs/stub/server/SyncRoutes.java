package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldabex.base.BaseApp;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import weldabex.com.quokka.R;

/**
 * The server replacement's background-sync routes: friend lists by version, profiles, groups,
 * wallet state, and the device, gyro, request and statistics uploads, which it keeps per account.
 */
public class SyncRoutes {

    static void register(final StubServer server) {
        final JsonObject data = server.data;
        // The version is computed from the account's friends and their profile versions, so it
        // changes whenever they do; a client with this version gets an empty list.
        server.route("/mapi/msg/friendsList.html", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement friend : accountList(data, "friends", request.uin())) {
                JsonObject verUser = friend.getAsJsonObject().deepCopy();
                JsonObject user = user(data, verUser.get("uin").getAsInt());
                verUser.add("version", user == null ? null : user.get("version"));
                list.add(verUser);
            }
            JsonObject result = new JsonObject();
            result.addProperty("version", list.hashCode());
            result.add("list", String.valueOf(list.hashCode()).equals(request.param("version")) ? new JsonArray() : list);
            return result;
        });
        server.route("/mapi/user/userInfoList.html", request -> {
            JsonArray users = new JsonArray();
            for (String uin : request.param("userList").split(",")) {
                JsonObject user = user(data, Integer.parseInt(uin.trim()));
                if (user != null) {
                    users.add(user);
                }
            }
            return users;
        });
        server.route("/mapi/group/list.html", request -> accountList(data, "groups", request.uin()));
        server.route("/mapi/wallet/payPwdSet.html", request -> {
            JsonElement wallet = data.getAsJsonObject("wallets").get(String.valueOf(request.uin()));
            return wallet == null ? new JsonObject() : wallet;
        });
        server.route("/mapi/device/upload.html", request -> {
            accountList(data, "devices", request.uin()).add(decrypt(request.param("data")));
            return null;
        });
        server.route("/mapi/device/gyro.html", request -> {
            accountList(data, "gyros", request.uin()).add(decrypt(request.param("data")));
            return null;
        });
        server.route("/mapi/msg/request.html", request -> {
            accountList(data, "requests", request.uin()).add(request.intParam("type", 0));
            return null;
        });
        server.route("/mapi/statistic/report.html", request -> {
            JsonObject report = new JsonObject();
            report.addProperty("action", request.intParam("action", 0));
            report.add("data", new JsonParser().parse(request.param("data")));
            accountList(data, "statistics", request.uin()).add(report);
            return null;
        });
    }

    /**
     * The account's list under this key, made empty when it has none.
     */
    static JsonArray accountList(JsonObject data, String key, int uin) {
        if (!data.has(key)) {
            data.add(key, new JsonObject());
        }
        JsonObject lists = data.getAsJsonObject(key);
        if (!lists.has(String.valueOf(uin))) {
            lists.add(String.valueOf(uin), new JsonArray());
        }
        return lists.getAsJsonArray(String.valueOf(uin));
    }

    private static JsonObject user(JsonObject data, int uin) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uin").getAsInt() == uin) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Reads an upload as the app sends it: URL-encoded Base64 of the AES-encrypted JSON, under
     * the app's aes_key setting.
     */
    private static JsonElement decrypt(String upload) throws StubServer.Refusal {
        try {
            byte[] key = BaseApp.getContext().getString(R.string.aes_key).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] json = cipher.doFinal(Base64.getDecoder().decode(URLDecoder.decode(upload, "UTF-8")));
            return new JsonParser().parse(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new StubServer.Refusal(-3, "bad upload");
        }
    }
}
