package server;

import com.google.gson.JsonElement;

/**
 * The server stand-in's endpoints for transfers: a file's content by its id.
 */
class TransferRoutes {

    static void register(final StandInServer server) {
        // the file's content, for a logged-in user (served as text, the form the seed keeps it in)
        server.route("GET", "api/file/download/{id}", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                call.user();
                long id;
                try {
                    id = Long.parseLong(call.string("id"));
                } catch (NumberFormatException e) {
                    throw new StandInServer.ServerError(404, "resource_not_found", "No such file.");
                }
                JsonElement content = server.find("files", id).get("content");
                return content == null ? "" : content.getAsString();
            }
        });
    }
}
