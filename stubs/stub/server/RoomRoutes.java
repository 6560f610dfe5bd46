package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server replacement's room screen routes: a room's detail by id and the app config. Per room
 * in seed.json "roomDetails": its audience (uins with level, rank bits, identity; the first
 * topCount are the contribution ranking) and a number of visitors without a profile, messages,
 * notices, the latest combo and reward, the prize notices and time. Users get their profile from
 * "users"; identifier roles are in "roles", the config in "config".
 */
class RoomRoutes {

    static void register(StubServer server) {
        JsonObject data = server.data;
        server.route("/mapi/config/get.html", request -> data.get("config"));
        server.route("/mapi/room/detail.html", request -> {
            int id = request.intParam("roomId", 0);
            JsonObject room = null;
            for (JsonElement r : data.getAsJsonArray("rooms")) {
                if (r.getAsJsonObject().get("id").getAsInt() == id) {
                    room = r.getAsJsonObject();
                }
            }
            if (room == null) {
                throw new StubServer.Refusal(1, "no such room");
            }
            JsonObject seed = data.getAsJsonObject("roomDetails").getAsJsonObject(String.valueOf(id));
            seed = seed == null ? new JsonObject() : seed;
            JsonObject detail = new JsonObject();
            detail.add("room", room);
            int topCount = seed.has("topCount") ? seed.get("topCount").getAsInt() : 0;
            detail.addProperty("topCount", topCount);
            JsonArray users = audience(data, seed);
            int visitors = seed.has("visitors") ? seed.get("visitors").getAsInt() : 0;
            for (int i = 1; i <= visitors; i++) {
                JsonObject visitor = new JsonObject();
                visitor.addProperty("uin", 900000 + i);
                visitor.addProperty("nick", "Visitor " + i);
                users.add(visitor);
            }
            detail.add("users", users);
            JsonArray messages = new JsonArray();
            for (JsonElement m : array(seed, "messages")) {
                JsonObject message = m.getAsJsonObject().deepCopy();
                if (message.has("uin")) {
                    JsonObject user = find(users, message.get("uin").getAsInt());
                    message.add("user", user);
                    message.add("name", user.get("nick"));
                }
                if (message.has("detail")) {
                    message.addProperty("detail", server.url() + message.get("detail").getAsString());
                }
                messages.add(message);
            }
            detail.add("messages", messages);
            detail.add("notices", array(seed, "notices"));
            if (seed.has("combo")) {
                JsonObject combo = seed.getAsJsonObject("combo");
                int place = 0;
                while (users.get(place).getAsJsonObject().get("uin").getAsInt() != combo.get("uin").getAsInt()) {
                    place++;
                }
                detail.add("combo", combo(server, users.get(place).getAsJsonObject(), place < topCount && place < 3 ? place : -1,
                        combo.get("giftId").getAsInt(), combo.get("gift").getAsString(), combo.get("count").getAsInt(), combo.get("multiple")));
            }
            if (seed.has("reward")) {
                JsonObject reward = seed.getAsJsonObject("reward");
                JsonObject user = find(users, reward.get("uin").getAsInt());
                JsonObject ip = new JsonObject();
                ip.addProperty("srcImageUrl", server.url() + "/img/" + user.get("customFace").getAsString());
                ip.add("giftid", reward.get("giftId"));
                JsonObject fly = new JsonObject();
                fly.add("srcNick", user.get("nick"));
                fly.add("srcUin", user.get("uin"));
                fly.addProperty("ip", ip.toString());
                fly.add("msg", reward.get("msg"));
                detail.add("reward", fly);
                JsonObject gift = new JsonObject();
                gift.add("giftId", reward.get("giftId"));
                detail.add("rewardGift", gift);
            }
            detail.add("prizes", array(seed, "prizes"));
            detail.add("prizeTime", seed.get("prizeTime"));
            detail.add("roles", data.get("roles"));
            return detail;
        });
    }

    /**
     * The room's audience with their profiles, the ranking first.
     */
    static JsonArray audience(JsonObject data, JsonObject seed) {
        JsonArray users = new JsonArray();
        for (JsonElement audience : array(seed, "audience")) {
            users.add(chatUser(data, audience.getAsJsonObject()));
        }
        return users;
    }

    /**
     * A gift combo as the app reads it (TLGiftCombo).
     *
     * @param rank the sender's place in the ranking, 0 to 2, or -1
     */
    static JsonObject combo(StubServer server, JsonObject user, int rank, int giftId, String gift, int count, JsonElement multiple) {
        JsonObject combo = new JsonObject();
        combo.add("mSrcUin", user.get("uin"));
        combo.add("mSrcUser", user);
        combo.add("userName", user.get("nick"));
        combo.addProperty("headUrl", server.url() + "/img/" + (user.has("customFace") ? user.get("customFace").getAsString() : "avatar_" + user.get("uin") + ".png"));
        combo.addProperty("rank", rank);
        combo.add("activeIdentity", user.get("activeIdentify"));
        combo.add("identity", user.get("rank"));
        combo.addProperty("mGiftId", giftId);
        combo.addProperty("giftDes", gift + " x" + count);
        combo.addProperty("giftUrl", server.url() + "/img/gift_" + giftId + ".png");
        combo.addProperty("mComboCount", count);
        combo.add("multiple", multiple);
        return combo;
    }

    static JsonArray array(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * The audience entry with the user's profile.
     */
    static JsonObject chatUser(JsonObject data, JsonObject audience) {
        JsonObject user = new JsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uin").equals(audience.get("uin"))) {
                user = u.getAsJsonObject().deepCopy();
            }
        }
        for (String key : audience.keySet()) {
            user.add(key, audience.get(key));
        }
        return user;
    }

    private static JsonObject find(JsonArray users, int uin) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("uin").getAsInt() == uin) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }
}
