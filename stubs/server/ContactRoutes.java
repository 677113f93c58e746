package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The server stand-in's endpoints about colleagues (the users of the same enterprise), the
 * enterprise's departments and groups, and the collaborators of an item.
 */
class ContactRoutes {

    static void register(final StandInServer server) {
        // the colleagues and the departments of the user's enterprise
        server.route("GET", "api/contacts", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long enterpriseId = call.user().get("enterprise_id").getAsLong();
                JsonObject answer = new JsonObject();
                answer.add("contacts", contacts(server, enterpriseId, null, ""));
                answer.add("departments", members(server.array("departments"), enterpriseId, null));
                return answer;
            }
        });
        // the colleagues whose name or e-mail has the keyword; with a file id, its collaborators only
        server.route("GET", "api/contacts/search", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long enterpriseId = call.user().get("enterprise_id").getAsLong();
                String fileId = call.string("file_id");
                JsonArray userIds = fileId == null || Long.parseLong(fileId) <= 0 ? null
                        : collaborators(server, "file_" + fileId, call.user()).getAsJsonArray("user_ids");
                String keyword = call.string("keyword");
                JsonObject answer = new JsonObject();
                answer.add("contacts", contacts(server, enterpriseId, userIds, keyword == null ? "" : keyword));
                return answer;
            }
        });
        // the groups of the user's enterprise
        server.route("GET", "api/groups", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject answer = new JsonObject();
                answer.add("groups", members(server.array("groups"), call.user().get("enterprise_id").getAsLong(), null));
                return answer;
            }
        });
        // the users, departments and groups that collaborate on an item ("file_11")
        server.route("GET", "api/item/contacts", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                long enterpriseId = user.get("enterprise_id").getAsLong();
                JsonObject collaborators = collaborators(server, call.string("item"), user);
                JsonObject answer = new JsonObject();
                answer.add("contacts", contacts(server, enterpriseId, collaborators.getAsJsonArray("user_ids"), ""));
                answer.add("departments", members(server.array("departments"), enterpriseId, collaborators.getAsJsonArray("department_ids")));
                answer.add("groups", members(server.array("groups"), enterpriseId, collaborators.getAsJsonArray("group_ids")));
                return answer;
            }
        });
    }

    /** The collaborators of the item; refused when the user is not one of them. */
    private static JsonObject collaborators(StandInServer server, String item, JsonObject user) throws StandInServer.ServerError {
        for (JsonElement element : server.array("item_collaborators")) {
            JsonObject collaborators = element.getAsJsonObject();
            if (collaborators.get("item").getAsString().equals(item)) {
                if (!collaborators.getAsJsonArray("user_ids").contains(user.get("id"))) {
                    throw new StandInServer.ServerError(403, "resource_access_denied", "You have no access to this item.");
                }
                return collaborators;
            }
        }
        throw new StandInServer.ServerError(404, "resource_not_found", "The item does not exist.");
    }

    /** The enterprise's users (those of the ids only, when given) whose name or e-mail has the keyword. */
    private static JsonArray contacts(StandInServer server, long enterpriseId, JsonArray ids, String keyword) {
        JsonArray contacts = new JsonArray();
        String key = keyword.toLowerCase(Locale.ROOT);
        for (JsonElement element : members(server.array("users"), enterpriseId, ids)) {
            JsonObject user = element.getAsJsonObject();
            String name = user.get("name").getAsString();
            String email = user.get("email").getAsString();
            if (name.toLowerCase(Locale.ROOT).contains(key) || email.toLowerCase(Locale.ROOT).contains(key)) {
                JsonObject contact = new JsonObject();
                contact.add("id", user.get("id"));
                contact.addProperty("name", name);
                contact.addProperty("email", email);
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /** The entries of the enterprise (those of the ids only, when given). */
    private static JsonArray members(JsonArray all, long enterpriseId, JsonArray ids) {
        JsonArray members = new JsonArray();
        for (JsonElement element : all) {
            JsonObject member = element.getAsJsonObject();
            if (member.get("enterprise_id").getAsLong() == enterpriseId && (ids == null || ids.contains(member.get("id")))) {
                members.add(member);
            }
        }
        return members;
    }
}
