package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The server stand-in's endpoints about the folders and files of the user's personal space:
 * listing, common-use marks, copy and move.
 */
class FolderRoutes {

    static void register(final StandInServer server) {
        // a folder's sub-folders and files; folder 0 is the root of the personal space, and a
        // department's root folder is open to its members
        server.route("GET", "api/folder/children", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long userId = call.user().get("id").getAsLong();
                long folderId = Long.parseLong(call.string("folder_id"));
                if (folderId > 0) {
                    JsonObject folder = server.find("folders", folderId);
                    if (!folder.has("department_id") || !server.find("departments", folder.get("department_id").getAsLong())
                            .getAsJsonArray("user_ids").contains(new JsonPrimitive(userId))) {
                        owned(folder, userId);
                    }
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
                JsonObject item = owned(server.find(array, Long.parseLong(call.string("id"))), userId);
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
                    JsonObject item = owned(server.find(array, Long.parseLong(call.string("id"))), userId);
                    long folderId = Long.parseLong(call.string("folder_id"));
                    if (folderId > 0) {
                        owned(server.find("folders", folderId), userId);
                    }
                    if (action.equals("move")) {
                        item.addProperty("parent_folder_id", folderId);
                    } else {
                        item = copy(server, array, item, folderId);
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

    /** A copy of the item in the folder, with copies of all that a folder holds. */
    private static JsonObject copy(StandInServer server, String array, JsonObject item, long folderId) {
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
        server.array(array).add(copy);
        for (JsonElement child : children) {
            String kind = child.getAsJsonObject().remove("kind").getAsString();
            copy(server, kind, child.getAsJsonObject(), id + 1);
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

    /** The item, when it is in the user's space; another user's item is refused. */
    private static JsonObject owned(JsonObject item, long userId) throws StandInServer.ServerError {
        if (item.get("owner_id").getAsLong() != userId) {
            throw new StandInServer.ServerError(403, "resource_access_denied", "You have no access to this item.");
        }
        return item;
    }
}
