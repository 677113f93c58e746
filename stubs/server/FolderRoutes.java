package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The server stand-in's endpoints about the folders and files that the user reaches (his own, and
 * those of his departments): listing, common-use marks, copy and move.
 */
class FolderRoutes {

    static void register(final StandInServer server) {
        // a folder's sub-folders and files; folder 0 is the root of the personal space
        server.route("GET", "api/folder/children", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long userId = call.user().get("id").getAsLong();
                long folderId = Long.parseLong(call.string("folder_id"));
                if (folderId > 0) {
                    reachable(server, server.find("folders", folderId), userId);
                }
                JsonObject answer = new JsonObject();
                answer.add("folders", children(server.array("folders"), folderId, userId));
                answer.add("files", children(server.array("files"), folderId, userId));
                return answer;
            }
        });
        // sets or clears the common-use mark of a file or folder
        server.route("PUT", "api/item/frequently_used", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long userId = call.user().get("id").getAsLong();
                String array = "folder".equals(call.string("type")) ? "folders" : "files";
                JsonObject item = reachable(server, server.find(array, Long.parseLong(call.string("id"))), userId);
                item.addProperty("is_frequently_used", Boolean.parseBoolean(call.string("is_frequently_used")));
                return item;
            }
        });
        // copies or moves a file or folder into a folder of the user's space (0: its root)
        for (final String action : new String[]{"copy", "move"}) {
            server.route("POST", "api/item/" + action, new StandInServer.Route() {
                @Override
                public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                    long userId = call.user().get("id").getAsLong();
                    String array = "folder".equals(call.string("type")) ? "folders" : "files";
                    JsonObject item = reachable(server, server.find(array, Long.parseLong(call.string("id"))), userId);
                    long folderId = Long.parseLong(call.string("folder_id"));
                    if (folderId > 0) {
                        reachable(server, server.find("folders", folderId), userId);
                    }
                    if (action.equals("move")) {
                        item.addProperty("parent_folder_id", folderId);
                    } else {
                        item = copy(server, array, item, folderId, userId);
                    }
                    JsonObject answer = item.deepCopy();
                    answer.addProperty("path", path(server, item));
                    return answer;
                }
            });
        }
    }

    /** The folders above the item, from the root: "/Projects/Designs"; "" at the root. */
    static String path(StandInServer server, JsonObject item) throws StandInServer.ServerError {
        String path = "";
        for (long parent = item.get("parent_folder_id").getAsLong(); parent > 0; ) {
            JsonObject folder = server.find("folders", parent);
            path = "/" + folder.get("name").getAsString() + path;
            parent = folder.get("parent_folder_id").getAsLong();
        }
        return path;
    }

    /** The user's copy of the item in the folder, with copies of all that a folder holds. */
    private static JsonObject copy(StandInServer server, String array, JsonObject item, long folderId, long userId) {
        JsonArray children = new JsonArray();
        for (String kind : new String[]{"folders", "files"}) {
            for (JsonElement element : server.array(kind)) {
                if (array.equals("folders") && element.getAsJsonObject().get("parent_folder_id").getAsLong() == item.get("id").getAsLong()) {
                    JsonObject child = element.getAsJsonObject().deepCopy();
                    child.addProperty("kind", kind);
                    children.add(child);
                }
            }
        }
        long id = 0;
        for (JsonElement element : server.array(array)) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject copy = item.deepCopy();
        copy.addProperty("id", id + 1);
        copy.addProperty("parent_folder_id", folderId);
        copy.addProperty("owner_id", userId);
        server.array(array).add(copy);
        for (JsonElement child : children) {
            String kind = child.getAsJsonObject().remove("kind").getAsString();
            copy(server, kind, child.getAsJsonObject(), id + 1, userId);
        }
        return copy;
    }

    /** The items directly in the folder; at the root, the user's own. */
    private static JsonArray children(JsonArray items, long folderId, long userId) {
        JsonArray children = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("parent_folder_id").getAsLong() == folderId && (folderId > 0 || item.get("owner_id").getAsLong() == userId)) {
                children.add(item);
            }
        }
        return children;
    }

    /**
     * Whether the user reaches the item: he owns it, or it is, or lies under, the root folder of a
     * department that lists him. The item's permissions decide what he may do with it.
     */
    static boolean reaches(StandInServer server, JsonObject item, long userId) throws StandInServer.ServerError {
        if (item.get("owner_id").getAsLong() == userId) {
            return true;
        }
        for (JsonObject at = item; ; at = server.find("folders", at.get("parent_folder_id").getAsLong())) {
            if (at.has("department_id")) {
                return server.find("departments", at.get("department_id").getAsLong()).getAsJsonArray("user_ids")
                        .contains(new JsonPrimitive(userId));
            } else if (at.get("parent_folder_id").getAsLong() <= 0) {
                return false;
            }
        }
    }

    /** The item, when the user reaches it; another's item is refused. */
    static JsonObject reachable(StandInServer server, JsonObject item, long userId) throws StandInServer.ServerError {
        if (!reaches(server, item, userId)) {
            throw new StandInServer.ServerError(403, "resource_access_denied", "You have no access to this item.");
        }
        return item;
    }
}
