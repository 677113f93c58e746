package server;

import com.google.gson.JsonObject;

/**
 * The server stand-in's endpoints about the logged-in user's own account.
 */
class UserRoutes {

    static void register(final StandInServer server) {
        // the account with its space figures and the enterprise's flags
        server.route("GET", "api/user/current", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                return account(call.user());
            }
        });
        // the language the server writes to the user in, with the device's push token
        server.route("PUT", "api/user/language", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                String language = call.string("language");
                if (language == null || language.isEmpty()) {
                    throw new StandInServer.ServerError(400, "unknown", "No language given.");
                }
                user.addProperty("language", language);
                user.addProperty("push_token", call.string("push_token"));
                return account(user);
            }
        });
    }

    /** The user as the app sees it, logged in by e-mail, or by phone without one. */
    static JsonObject account(JsonObject user) {
        String email = user.get("email").getAsString();
        return AccountRoutes.publicUser(user, email.isEmpty() ? user.get("phone").getAsString() : email);
    }
}
