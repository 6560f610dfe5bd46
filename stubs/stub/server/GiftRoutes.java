package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The server replacement's answers for the gift panel and the mic seats. Per account in
 * seed.json: "wallets".money (in fen); per room: "mics" (its mic users and their states).
 */
class GiftRoutes {

    static void register(final StubServer server) {
        final JsonObject data = server.data;
        // Exclusive gifts are open to the accounts they list
        server.route("/mapi/gift/list.html", request -> {
            JsonArray groups = data.getAsJsonArray("gifts").deepCopy();
            for (JsonElement group : groups) {
                for (JsonElement gift : group.getAsJsonArray()) {
                    JsonObject object = gift.getAsJsonObject();
                    JsonArray owners = (JsonArray) object.remove("exclusiveUins");
                    object.addProperty("exclusive", owners != null && owners.contains(new JsonPrimitive(request.uin())));
                }
            }
            return groups;
        });
        server.route("/mapi/wallet/money.html", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("money", wallet(data, request.uin()).get("money").getAsLong());
            return answer;
        });
        server.route("/mapi/gift/send.html", request -> {
            JsonObject gift = gift(data, request.intParam("giftId", 0));
            JsonObject wallet = wallet(data, request.uin());
            long cost = gift.get("price").getAsLong() * request.intParam("count", 1);
            if (cost > wallet.get("money").getAsLong()) {
                throw new StubServer.Refusal(1001, "余额不足");
            }
            wallet.addProperty("money", wallet.get("money").getAsLong() - cost);
            // The combo goes on while the same account sends the same gift in the room; a lucky
            // gift wins as many times its price as the combo's count
            String roomId = String.valueOf(request.intParam("roomId", 0));
            int giftId = gift.get("giftId").getAsInt();
            if (!data.has("combos")) {
                data.add("combos", new JsonObject());
            }
            JsonObject combo = data.getAsJsonObject("combos").getAsJsonObject(roomId);
            int count = request.intParam("count", 1);
            if (combo != null && combo.get("uin").getAsInt() == request.uin() && combo.get("giftId").getAsInt() == giftId) {
                count += combo.get("count").getAsInt();
            }
            combo = new JsonObject();
            combo.addProperty("uin", request.uin());
            combo.addProperty("giftId", giftId);
            combo.addProperty("count", count);
            data.getAsJsonObject("combos").add(roomId, combo);
            JsonObject seed = data.getAsJsonObject("roomDetails").getAsJsonObject(roomId);
            JsonArray users = RoomRoutes.audience(data, seed == null ? new JsonObject() : seed);
            int topCount = seed != null && seed.has("topCount") ? seed.get("topCount").getAsInt() : 0;
            int place = users.size() - 1;
            while (place >= 0 && users.get(place).getAsJsonObject().get("uin").getAsInt() != request.uin()) {
                place--;
            }
            JsonObject sender = new JsonObject();
            sender.addProperty("uin", request.uin());
            JsonObject user = place >= 0 ? users.get(place).getAsJsonObject() : RoomRoutes.chatUser(data, sender);
            boolean lucky = (gift.get("type").getAsInt() & 0x8000) != 0;
            JsonObject answer = new JsonObject();
            answer.addProperty("money", wallet.get("money").getAsLong());
            answer.add("combo", RoomRoutes.combo(server, user, place >= 0 && place < topCount && place < 3 ? place : -1,
                    giftId, gift.get("giftName").getAsString(), count, new JsonPrimitive(lucky ? count : 0)));
            return answer;
        });
        server.route("/mapi/mic/list.html", request -> mics(data, request.intParam("roomId", 0)));
        // The seat's new state follows the action; the host alone decides on other accounts' seats
        server.route("/mapi/mic/action.html", request -> {
            int roomId = request.intParam("roomId", 0);
            int uin = request.intParam("touin", 0);
            String action = request.param("action");
            boolean forOther = uin != request.uin();
            if (forOther && host(data, roomId) != request.uin()) {
                throw new StubServer.Refusal(403, "只有主播可以管理连麦");
            }
            JsonArray mics = mics(data, roomId);
            JsonObject seat = null;
            for (JsonElement mic : mics) {
                if (mic.getAsJsonObject().getAsJsonObject("user").get("uin").getAsInt() == uin) {
                    seat = mic.getAsJsonObject();
                }
            }
            if (seat == null) {
                seat = new JsonObject();
                JsonObject user = new JsonObject();
                user.addProperty("uin", uin);
                for (JsonElement known : data.getAsJsonArray("users")) {
                    if (known.getAsJsonObject().get("uin").getAsInt() == uin) {
                        user.add("onlynick", known.getAsJsonObject().get("nick"));
                        user.add("customface", known.getAsJsonObject().get("customFace"));
                    }
                }
                seat.add("user", user);
                seat.addProperty("state", 0);
                mics.add(seat);
            }
            boolean removed = action.equals("cancel") || action.equals("refuse") || action.equals("off");
            seat.addProperty("state", removed ? 0 : action.equals("apply") ? 1 : 3);
            if (removed) {
                mics.remove(seat);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("removed", removed);
            answer.add("info", seat);
            return answer;
        });
    }

    private static JsonObject wallet(JsonObject data, int uin) throws StubServer.Refusal {
        JsonObject wallet = data.getAsJsonObject("wallets").getAsJsonObject(String.valueOf(uin));
        if (wallet == null) {
            throw new StubServer.Refusal(404, "no wallet");
        }
        return wallet;
    }

    private static JsonObject gift(JsonObject data, int giftId) throws StubServer.Refusal {
        for (JsonElement group : data.getAsJsonArray("gifts")) {
            for (JsonElement gift : group.getAsJsonArray()) {
                if (gift.getAsJsonObject().get("giftId").getAsInt() == giftId) {
                    return gift.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Refusal(404, "no gift");
    }

    private static JsonArray mics(JsonObject data, int roomId) {
        return SyncRoutes.accountList(data, "mics", roomId);
    }

    private static int host(JsonObject data, int roomId) {
        for (JsonElement room : data.getAsJsonArray("rooms")) {
            if (room.getAsJsonObject().get("id").getAsInt() == roomId) {
                return room.getAsJsonObject().get("uin").getAsInt();
            }
        }
        return 0;
    }
}
