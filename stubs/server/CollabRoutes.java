package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The server stand-in's endpoints about who works on a folder: its owner and its collaborators
 * (users, groups and departments), each invited with a role on the folder or, inherited, on a
 * folder above it, where the nearest invitation counts. Users who never activated their account
 * are in "inactive_users".
 */
class CollabRoutes {

    /** The roles, from the one that may do least to the one that may do most. */
    private static final List<String> ROLES = Arrays.asList("uploader", "previewer", "previewer_uploader",
            "viewer", "viewer_uploader", "editor", "coowner", "owner");

    static void register(final StandInServer server) {
        // a folder's collaborators (a department's root folder has no owner among them); the user
        // reaches the folder or has an accepted role on it, and that role must let them see it
        server.route("GET", "api/folder/collabs", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long userId = call.user().get("id").getAsLong();
                JsonObject folder = server.find("folders", Long.parseLong(call.string("folder_id")));
                long folderId = folder.get("id").getAsLong();
                long ownerId = folder.get("owner_id").getAsLong();
                JsonArray accepted = new JsonArray();
                JsonArray unaccepted = new JsonArray();
                if (ownerId > 0) {
                    accepted.add(entry(server, "user", server.find("users", ownerId), userId, "owner", true, true));
                }
                String myRole = ownerId == userId ? "owner" : null;
                Set<String> seen = new HashSet<>();
                for (long at = folderId; at > 0; at = server.find("folders", at).get("parent_folder_id").getAsLong()) {
                    for (JsonElement element : server.array("collabs")) {
                        JsonObject collab = element.getAsJsonObject();
                        String kind = collab.has("user_id") ? "user" : collab.has("group_id") ? "group" : "department";
                        if (collab.get("folder_id").getAsLong() == at && seen.add(kind + collab.get(kind + "_id"))) {
                            String role = collab.get("role").getAsString();
                            boolean isAccepted = collab.get("accepted").getAsBoolean();
                            JsonObject answer = entry(server, kind, principal(server, kind, collab.get(kind + "_id").getAsLong()),
                                    userId, role, isAccepted, at == folderId);
                            (isAccepted ? accepted : unaccepted).add(answer);
                            if (isAccepted && answer.get("current_user").getAsBoolean() && ROLES.indexOf(role) > ROLES.indexOf(myRole)) {
                                myRole = role;
                            }
                        }
                    }
                }
                if (myRole == null && !FolderRoutes.reaches(server, folder, userId)) {
                    throw new StandInServer.ServerError(404, "resource_not_found", "The folder does not exist or is not shared with you.");
                }
                if ("uploader".equals(myRole)) {
                    throw new StandInServer.ServerError(403, "collab_operation_denied", "Your role may not see the collaborators.");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                answer.add("accepted_collabs", accepted);
                answer.add("unaccepted_collabs", unaccepted);
                answer.addProperty("final_role", myRole);
                return answer;
            }
        });
    }

    /** The user, group or department of this id; a user may be an inactive one. */
    private static JsonObject principal(StandInServer server, String kind, long id) throws StandInServer.ServerError {
        if (kind.equals("user")) {
            for (JsonElement user : server.array("inactive_users")) {
                if (user.getAsJsonObject().get("id").getAsLong() == id) {
                    return user.getAsJsonObject();
                }
            }
            return server.find("users", id);
        }
        return server.find(kind.equals("group") ? "groups" : "departments", id);
    }

    /** A collaborator as the app reads it; current_user when it is, or includes, the user. */
    private static JsonObject entry(StandInServer server, String kind, JsonObject principal, long userId, String role,
                                    boolean accepted, boolean direct) {
        JsonObject shown = new JsonObject();
        shown.add("id", principal.get("id"));
        shown.add("name", principal.get("name"));
        JsonObject entry = new JsonObject();
        entry.addProperty("is_group", !kind.equals("user"));
        if (kind.equals("user")) {
            shown.add("login", principal.get("email"));
            shown.addProperty("is_active", !server.array("inactive_users").contains(principal));
            entry.addProperty("current_user", principal.get("id").getAsLong() == userId);
        } else {
            JsonArray members = principal.getAsJsonArray("user_ids");
            shown.addProperty("user_count", members.size());
            entry.addProperty("current_user", members.contains(new JsonPrimitive(userId)));
        }
        entry.add(kind, shown);
        entry.addProperty("accepted", accepted);
        entry.addProperty("final_role", role);
        entry.addProperty("direct_role", direct);
        return entry;
    }
}
