package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server stand-in's web pages that the app's WebPageLoadActivity shows (log in, register,
 * change the e-mail or the phone, confirm a QR login) in their plainest HTML form: one form whose
 * script posts it to the endpoint in its action, with the session the page was opened with, and
 * hands the answer to the app's JS bridge (its onSuccess(json)); and the
 * endpoints that those forms post to.
 */
class LoginPageRoutes {

    static void register(final StandInServer server) {
        server.route("GET", "mobile/auth/login", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) {
                return page("Log in", "/api/auth/login", null, "Log in",
                        "login", "text", call.string("login"), "password", "password", "");
            }
        });
        server.route("GET", "mobile/auth/register", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) {
                return page("Register", "/api/auth/register", null, "Register",
                        "name", "text", "", "email", "email", "", "password", "password", "");
            }
        });
        // a new account joins the stand-in's first enterprise and is logged in at once
        server.route("POST", "api/auth/register", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                String email = required(call, "email");
                String password = required(call, "password");
                checkUnused(server, "email", email, -1);
                long id = 0;
                for (JsonElement element : server.array("users")) {
                    id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
                }
                JsonObject user = new JsonObject();
                user.addProperty("id", id + 1);
                user.add("enterprise_id", server.array("enterprises").get(0).getAsJsonObject().get("id"));
                user.addProperty("name", call.string("name") == null || call.string("name").isEmpty() ? email : call.string("name"));
                user.addProperty("email", email);
                user.addProperty("phone", "");
                user.addProperty("password", password);
                user.addProperty("is_email_verified", false);
                user.addProperty("is_phone_verified", false);
                user.addProperty("unread_message_count", 0);
                user.addProperty("space_used", 0);
                user.addProperty("space_total", 10737418240L);
                user.addProperty("is_personal_space_closed", false);
                user.addProperty("hide_contact", false);
                server.array("users").add(user);
                return AccountRoutes.loginAnswer(server, user, email);
            }
        });
        registerUpdate(server, "email");
        registerUpdate(server, "phone");
        server.route("GET", "mobile/auth/qr_login", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                return page("Log in on the web as " + user.get("name").getAsString() + "?", "/api/auth/qr_login/confirm",
                        call.token, "Confirm", "code", "hidden", call.string("code"));
            }
        });
        // the user of the session confirms the web login that shows the QR code
        server.route("POST", "api/auth/qr_login/confirm", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                server.data.getAsJsonObject("qr_logins").add(required(call, "code"), user.get("id"));
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                return answer;
            }
        });
    }

    /**
     * The page and the endpoint that set the session user's e-mail or phone; the stand-in sends
     * no code to check it, so the value the user types counts as verified.
     */
    private static void registerUpdate(final StandInServer server, final String field) {
        server.route("GET", "mobile/user_settings/update_" + field, new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                call.user();
                return page("Change your " + field, "/api/user/update_" + field, call.token, "Save",
                        field, "email".equals(field) ? "email" : "tel", call.string(field));
            }
        });
        server.route("POST", "api/user/update_" + field, new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                String value = required(call, field);
                checkUnused(server, field, value, user.get("id").getAsLong());
                user.addProperty(field, value);
                user.addProperty("is_" + field + "_verified", true);
                return AccountRoutes.publicUser(user, user.get("email").getAsString());
            }
        });
    }

    private static String required(StandInServer.Call call, String name) throws StandInServer.ServerError {
        String value = call.string(name);
        if (value == null || value.trim().isEmpty()) {
            throw new StandInServer.ServerError(400, "invalid_request", "Please fill in the " + name + ".");
        }
        return value.trim();
    }

    /** Refuses an e-mail or phone that another user than self has. */
    private static void checkUnused(StandInServer server, String field, String value, long self) throws StandInServer.ServerError {
        for (JsonElement element : server.array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (value.equalsIgnoreCase(user.get(field).getAsString()) && user.get("id").getAsLong() != self) {
                throw new StandInServer.ServerError(409, "user_exists", "This " + field + " already belongs to an account.");
            }
        }
    }

    /**
     * A page with one form: fields are name, type, value triples. The form's script posts the
     * fields as JSON to action, with the page's session (token) when there is one, and hands a
     * good answer to the app's JS bridge; an error answer's message shows on the page.
     */
    static String page(String title, String action, String token, String button, String... fields) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title) + "</title></head><body>"
                + "<form action=\"" + action + "\" data-token=\"" + escape(token) + "\">");
        for (int i = 0; i < fields.length; i += 3) {
            html.append("<p><input name=\"").append(fields[i]).append("\" type=\"").append(fields[i + 1])
                    .append("\" value=\"").append(escape(fields[i + 2])).append("\" placeholder=\"").append(fields[i])
                    .append("\"></p>");
        }
        return html.append("<p id=\"error\"></p><button type=\"submit\">").append(escape(button)).append("</button></form>"
                + "<script>document.forms[0].onsubmit = function (event) {\n"
                + "  event.preventDefault();\n"
                + "  var form = this, body = {}, xhr = new XMLHttpRequest();\n"
                + "  for (var i = 0; i < form.elements.length; i++) {\n"
                + "    if (form.elements[i].name) body[form.elements[i].name] = form.elements[i].value;\n"
                + "  }\n"
                + "  xhr.open('POST', form.getAttribute('action'));\n"
                + "  xhr.setRequestHeader('Content-Type', 'application/json');\n"
                + "  if (form.dataset.token) xhr.setRequestHeader('Auth-Token', form.dataset.token);\n"
                + "  xhr.onload = function () {\n"
                + "    if (xhr.status < 400) window.fangcloud.onSuccess(xhr.responseText);\n"
                + "    else document.getElementById('error').textContent = JSON.parse(xhr.responseText).message;\n"
                + "  };\n"
                + "  xhr.send(JSON.stringify(body));\n"
                + "};</script></body></html>").toString();
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
