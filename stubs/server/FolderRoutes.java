package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server stand-in's endpoints about the folders and files of the user's personal space.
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
                    owned(server.find("folders", folderId), userId);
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
    }

    /** The items of the user directly in the folder. */
    private static JsonArray children(JsonArray items, long folderId, long userId) {
        JsonArray children = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("parent_folder_id").getAsLong() == folderId && item.get("owner_id").getAsLong() == userId) {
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
