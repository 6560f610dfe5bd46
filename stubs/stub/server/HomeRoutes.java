package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The stand-in server's answers for the room home screen, search and web pages: room lists by
 * nav type and page, ads, the account's room, whether it may create one, its certification.
 * Per account in seed.json: "follows" (followed hosts), "createRefusals" (why it may not create a
 * room), "certified"; its room is the one it hosts.
 */
class HomeRoutes {

    static void register(StubServer server) {
        JsonObject data = server.data;
        StubServer.Route list = request -> {
            // 1 关注: rooms of the hosts the account follows; 0 推荐: every room
            JsonArray follows = data.getAsJsonObject("follows").getAsJsonArray(String.valueOf(request.uin()));
            int size = request.intParam("size", 20);
            int from = request.intParam("page", 0) * size;
            JsonArray rooms = new JsonArray();
            for (JsonElement room : data.getAsJsonArray("rooms")) {
                if (request.intParam("type", 0) != 1 || follows != null && follows.contains(room.getAsJsonObject().get("uin"))) {
                    rooms.add(room);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = from; i < from + size && i < rooms.size(); i++) {
                page.add(rooms.get(i));
            }
            return page;
        };
        server.route("/mapi/video/list.html", list);
        server.route("/mapi/room/list.html", list);
        server.route("/mapi/room/search.html", request -> {
            String keyword = request.param("keyword").toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonElement room : data.getAsJsonArray("rooms")) {
                if (room.getAsJsonObject().get("title").getAsString().toLowerCase().contains(keyword)) {
                    found.add(room);
                }
            }
            return found;
        });
        server.route("/mapi/room/mine.html", request -> {
            JsonObject mine = new JsonObject();
            mine.addProperty("exist", 0);
            for (JsonElement room : data.getAsJsonArray("rooms")) {
                if (room.getAsJsonObject().get("uin").getAsInt() == request.uin()) {
                    mine.addProperty("exist", 1);
                    mine.add("roomInfo", room);
                }
            }
            return mine;
        });
        server.route("/mapi/room/cancreate.html", request -> {
            JsonElement reason = data.getAsJsonObject("createRefusals").get(String.valueOf(request.uin()));
            JsonObject answer = new JsonObject();
            answer.addProperty("isCanCreate", reason == null ? 1 : 0);
            answer.add("reason", reason);
            return answer;
        });
        server.route("/mapi/user/certification.html", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", data.getAsJsonArray("certified").contains(new JsonPrimitive(request.uin())) ? 1 : 0);
            answer.addProperty("url", server.url() + "/web/certify.html");
            return answer;
        });
        server.route("/mapi/ads/list.html", request -> {
            // A web ad's page is on this server.
            JsonArray ads = data.getAsJsonArray("ads").deepCopy();
            for (JsonElement ad : ads) {
                JsonObject object = ad.getAsJsonObject();
                if (object.get("types").getAsInt() == 0) {
                    object.addProperty("content", server.url() + object.get("content").getAsString());
                }
            }
            return ads;
        });
    }
}
