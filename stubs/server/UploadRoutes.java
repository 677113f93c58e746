package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The server stand-in's endpoints that put files into a folder of the user's personal space: an
 * upload of a device's file, and a copy of a drive file. A file of the same name in the folder
 * gets a new version; otherwise a new file is made.
 */
class UploadRoutes {

    static void register(final StandInServer server) {
        // the file's bytes are the body; folder_id and name are in the query
        server.route("POST", "api/file/upload", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                return store(server, call.user(), Long.parseLong(call.string("folder_id")), call.string("name"), call.bytes);
            }
        });
        // a copy of a file that the user reaches
        server.route("POST", "api/file/copy", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                JsonObject source = FolderRoutes.reachable(server, server.find("files", Long.parseLong(call.string("file_id"))),
                        user.get("id").getAsLong());
                return store(server, user, Long.parseLong(call.string("folder_id")), source.get("name").getAsString(),
                        TransferRoutes.content(source));
            }
        });
    }

    /**
     * Puts the bytes into the folder (0: the root) under the name, where the user may upload,
     * and answers {file, new_version}. They are kept as sent (Base64) and as text, which the
     * search reads.
     */
    private static JsonObject store(StandInServer server, JsonObject user, long folderId, String name, byte[] bytes)
            throws StandInServer.ServerError {
        long userId = user.get("id").getAsLong();
        JsonObject folder = null;
        if (folderId > 0) {
            folder = FolderRoutes.reachable(server, server.find("folders", folderId), userId);
            if (!folder.getAsJsonArray("permissions").contains(new JsonPrimitive("upload"))) {
                throw new StandInServer.ServerError(403, "action_permission_denied", "You may not upload into this folder.");
            }
        }
        if (name == null || name.isEmpty()) {
            throw new StandInServer.ServerError(400, "unknown", "The file has no name.");
        }
        JsonArray files = server.array("files");
        JsonObject file = null;
        long nextId = 1;
        for (JsonElement element : files) {
            JsonObject other = element.getAsJsonObject();
            nextId = Math.max(nextId, other.get("id").getAsLong() + 1);
            if (other.get("parent_folder_id").getAsLong() == folderId && FolderRoutes.reaches(server, other, userId)
                    && other.get("name").getAsString().equals(name)) {
                file = other;
            }
        }
        boolean newVersion = file != null;
        long now = System.currentTimeMillis() / 1000;
        if (file == null) {
            file = new JsonObject();
            file.addProperty("id", nextId);
            file.addProperty("name", name);
            file.addProperty("parent_folder_id", folderId);
            file.addProperty("owner_id", userId);
            file.addProperty("created", now);
            file.addProperty("description", "");
            file.add("full_space", folder != null ? folder.get("full_space") : JsonParser.parseString("{\"type\": \"personal_space\"}"));
            JsonArray permissions = new JsonArray();
            for (String permission : new String[]{"preview", "download", "upload", "edit", "share", "delete"}) {
                permissions.add(permission);
            }
            file.add("permissions", permissions);
            file.add("tags", new JsonArray());
            file.addProperty("is_frequently_used", false);
            file.addProperty("is_share_disabled", false);
            files.add(file);
        }
        int version = newVersion ? Integer.parseInt(file.get("file_version_key").getAsString().split("-")[0].substring(1)) + 1 : 1;
        file.addProperty("file_version_key", "v" + version + "-" + file.get("id").getAsLong());
        file.addProperty("modified", now);
        file.addProperty("content", new String(bytes, StandardCharsets.UTF_8));
        file.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
        file.addProperty("size", bytes.length);
        JsonObject answer = new JsonObject();
        answer.add("file", file);
        answer.addProperty("new_version", newVersion);
        return answer;
    }
}
