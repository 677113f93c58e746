/*
 * Registers a login route, which matches the login to a user's email or phone, checks the password
 * and answers a new session token and the user without password, and a host route, which answers
 * the server URL minus its last character.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server stand-in's login, session and enterprise endpoints.
 */
class AccountRoutes {

    static void register(final StandInServer server) {
        // the login that the login page performs; it answers the page's login JSON
        server.route("POST", "api/auth/login", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                String login = call.string("login");
                for (JsonElement element : server.array("users")) {
                    JsonObject user = element.getAsJsonObject();
                    if (login != null && (login.equals(user.get("email").getAsString())
                            || login.equals(user.get("phone").getAsString()))) {
                        if (!user.get("password").getAsString().equals(call.string("password"))) {
                            break;
                        }
                        return loginAnswer(server, user, login);
                    }
                }
                throw new StandInServer.ServerError(401, "login_failed", "Wrong account or password.");
            }
        });
        server.route("GET", "api/enterprise/host", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                call.user();
                JsonObject answer = new JsonObject();
                String url = server.getUrl();
                answer.addProperty("host", url.substring(0, url.length() - 1));
                return answer;
            }
        });
    }

    static JsonObject loginAnswer(StandInServer server, JsonObject user, String login) throws StandInServer.ServerError {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("auth_token", server.newSession(user));
        answer.addProperty("refresh_token", java.util.UUID.randomUUID().toString());
        answer.add("user", publicUser(user, login));
        answer.getAsJsonObject("user").addProperty("company_name",
                server.find("enterprises", user.get("enterprise_id").getAsLong()).get("name").getAsString());
        return answer;
    }

    /** The user as the app sees it: everything but the password. */
    static JsonObject publicUser(JsonObject user, String login) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.addProperty("login", login);
        return copy;
    }
}
