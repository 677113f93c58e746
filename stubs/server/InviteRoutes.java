package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The server stand-in's invite link: one per enterprise, with the code that joins it and the due
 * time (seconds since 1970) after which the code no longer joins.
 */
class InviteRoutes {

    static void register(final StandInServer server) {
        // creates the link anew, valid for expire_time seconds from now
        server.route("POST", "api/invite_link", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long enterpriseId = call.user().get("enterprise_id").getAsLong();
                JsonArray links = server.array("invite_links");
                links.remove(link(server, enterpriseId));
                JsonObject link = new JsonObject();
                link.addProperty("enterprise_id", enterpriseId);
                link.addProperty("code", UUID.randomUUID().toString().substring(0, 8));
                link.addProperty("due_time", System.currentTimeMillis() / 1000 + Long.parseLong(call.string("expire_time")));
                links.add(link);
                return answer(link);
            }
        });
        server.route("GET", "api/invite_link", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject link = link(server, call.user().get("enterprise_id").getAsLong());
                if (link == null) {
                    throw new StandInServer.ServerError(404, "resource_not_found", "There is no invite link.");
                }
                return answer(link);
            }
        });
        server.route("DELETE", "api/invite_link", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                server.array("invite_links").remove(link(server, call.user().get("enterprise_id").getAsLong()));
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                return answer;
            }
        });
    }

    /** The enterprise's link, or null. */
    static JsonObject link(StandInServer server, long enterpriseId) {
        for (JsonElement element : server.array("invite_links")) {
            if (element.getAsJsonObject().get("enterprise_id").getAsLong() == enterpriseId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject answer(JsonObject link) {
        JsonObject inviteLink = new JsonObject();
        inviteLink.addProperty("code", link.get("code").getAsString());
        inviteLink.addProperty("due_time", link.get("due_time").getAsLong());
        JsonObject answer = new JsonObject();
        answer.add("invite_link", inviteLink);
        return answer;
    }
}
