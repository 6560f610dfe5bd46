package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The server replacement's answers for the pre-live screen and uploads.
 */
class LiveRoutes {

    static void register(final StubServer server) {
        // A new room with the account as its host
        server.route("/mapi/room/create.html", request -> {
            JsonArray rooms = server.data.getAsJsonArray("rooms");
            JsonObject room = new JsonObject();
            room.addProperty("id", rooms.get(rooms.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
            room.addProperty("title", request.param("title"));
            room.addProperty("cover", "avatar.png");
            room.addProperty("online", 0);
            room.addProperty("uin", request.uin());
            room.addProperty("share", request.param("share"));
            room.addProperty("privacy", request.intParam("privacy", 0));
            room.addProperty("location", request.intParam("location", 1));
            rooms.add(room);
            return room;
        });
        // The account's cover and the tip that goes with it
        server.route("/mapi/live/cover.html", request -> {
            JsonObject cover = server.data.getAsJsonObject("covers").getAsJsonObject(String.valueOf(request.uin()));
            if (cover == null) {
                throw new StubServer.Refusal(404, "no cover");
            }
            JsonObject answer = cover.deepCopy();
            answer.addProperty("pic", server.url() + "/img/" + cover.get("pic").getAsString());
            answer.addProperty("hit", server.url() + "/web/" + cover.get("hit").getAsString());
            return answer;
        });
        // Keeps each file part of the multipart body and lists the files' URLs
        server.route("/mapi/file/upload.html", request -> {
            String boundary = "--" + request.contentType.substring(request.contentType.indexOf("boundary=") + 9);
            String body = new String(request.body, StandardCharsets.ISO_8859_1);
            JsonArray list = new JsonArray();
            for (String part : body.split(boundary)) {
                int nameAt = part.indexOf("filename=\"");
                int dataAt = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || dataAt < 0) {
                    continue;
                }
                String name = "upload_" + server.files.size() + "_" + part.substring(nameAt + 10, part.indexOf('"', nameAt + 10));
                byte[] bytes = part.substring(dataAt + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                server.files.put(name, bytes);
                JsonObject file = new JsonObject();
                file.addProperty("url", server.url() + "/img/" + name);
                list.add(file);
            }
            return list;
        });
    }
}
