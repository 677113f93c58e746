package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The server stand-in's search: the files and folders of the user's personal space, or of a folder
 * that he reaches (FolderRoutes.reaches), whose name, description, content or tags hold the
 * keyword (in any case), or whose creator's or last modifier's name does, each hit marked as
 * &lt;em&gt;hit&lt;/em&gt;, a page at a time under one uuid per search; the departments of the user's
 * enterprise by name; the log of what the user did with the results; and the departments that the
 * user keeps among the common-use ones.
 */
class SearchRoutes {

    static final int PAGE_SIZE = 20;

    static void register(final StandInServer server) {
        // a page of the hits in the user's own space, or within a folder that he reaches (folder_id > 0)
        server.route("GET", "api/search/file", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long userId = call.user().get("id").getAsLong();
                String keyword = call.string("keyword").toLowerCase(Locale.ROOT);
                long folderId = Long.parseLong(call.string("folder_id"));
                if (folderId > 0) {
                    FolderRoutes.reachable(server, server.find("folders", folderId), userId);
                }
                JsonArray hits = new JsonArray();
                for (String kind : new String[]{"folder", "file"}) {
                    for (JsonElement element : server.array(kind + "s")) {
                        JsonObject item = element.getAsJsonObject();
                        boolean reached = folderId > 0 ? FolderRoutes.reaches(server, item, userId) : item.get("owner_id").getAsLong() == userId;
                        if (reached && within(server, item, folderId)) {
                            JsonObject hit = hit(server, item, keyword);
                            if (hit != null) {
                                JsonObject found = item.deepCopy();
                                found.addProperty("path", FolderRoutes.path(server, item));
                                hit.add(kind, found);
                                hits.add(hit);
                            }
                        }
                    }
                }
                int page = Integer.parseInt(call.string("page"));
                JsonArray items = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(hits.size(), page * PAGE_SIZE); i++) {
                    items.add(hits.get(i));
                }
                String uuid = call.string("uuid");
                JsonObject answer = new JsonObject();
                answer.addProperty("uuid", uuid == null || uuid.isEmpty() ? UUID.randomUUID().toString() : uuid);
                answer.add("items", items);
                answer.addProperty("page_number", page);
                answer.addProperty("page_count", Math.max(1, (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE));
                return answer;
            }
        });
        // the departments of the user's enterprise whose name holds the keyword
        server.route("GET", "api/search/department", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                String keyword = call.string("keyword").toLowerCase(Locale.ROOT);
                JsonArray departments = new JsonArray();
                for (JsonElement element : server.array("departments")) {
                    JsonObject department = element.getAsJsonObject();
                    String name = mark(department.get("name").getAsString(), keyword);
                    if (name != null && department.get("enterprise_id").equals(user.get("enterprise_id"))) {
                        JsonObject found = department.deepCopy();
                        found.remove("frequently_used_by");
                        found.addProperty("is_frequently_used", department.getAsJsonArray("frequently_used_by").contains(user.get("id")));
                        found.addProperty("hightlight_name", name);
                        departments.add(found);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("departments", departments);
                return answer;
            }
        });
        // what the user did with a search's results, kept in the data's search_logs
        server.route("POST", "api/search/log", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject log = call.params.deepCopy();
                log.add("user_id", call.user().get("id"));
                server.array("search_logs").add(log);
                return new JsonObject();
            }
        });
        // sets or clears the user's common-use mark of a department of the user's enterprise
        server.route("PUT", "api/department/frequently_used", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                JsonObject department = server.find("departments", Long.parseLong(call.string("id")));
                if (!department.get("enterprise_id").equals(user.get("enterprise_id"))) {
                    throw new StandInServer.ServerError(404, "resource_not_found", "The resource does not exist.");
                }
                JsonArray users = department.getAsJsonArray("frequently_used_by");
                users.remove(user.get("id"));
                if (Boolean.parseBoolean(call.string("is_frequently_used"))) {
                    users.add(user.get("id"));
                }
                return new JsonObject();
            }
        });
    }

    /** Whether the item is in the folder, at any depth; every item is in folder 0 or less. */
    private static boolean within(StandInServer server, JsonObject item, long folderId) throws StandInServer.ServerError {
        for (long parent = item.get("parent_folder_id").getAsLong(); parent > 0 && folderId > 0;
             parent = server.find("folders", parent).get("parent_folder_id").getAsLong()) {
            if (parent == folderId) {
                return true;
            }
        }
        return folderId <= 0;
    }

    /** Where the keyword hits the item, or null when it does not. */
    private static JsonObject hit(StandInServer server, JsonObject item, String keyword) throws StandInServer.ServerError {
        JsonObject hit = new JsonObject();
        String name = mark(item.get("name").getAsString(), keyword);
        String description = item.has("description") ? mark(item.get("description").getAsString(), keyword) : null;
        hit.addProperty("highlighted_name", name);
        hit.addProperty("highlighted_description", description);
        String content = item.has("content") ? item.get("content").getAsString() : "";
        String lower = content.toLowerCase(Locale.ROOT);
        int first = keyword.isEmpty() ? -1 : lower.indexOf(keyword);
        if (first >= 0) {
            int from = Math.max(0, first - 20);
            hit.addProperty("content", (from > 0 ? "…" : "") + mark(content.substring(from, Math.min(content.length(), first + 60)), keyword));
            hit.addProperty("hit_num", lower.split(Pattern.quote(keyword), -1).length - 1);
        }
        JsonArray tags = new JsonArray();
        for (JsonElement element : item.getAsJsonArray("tags")) {
            String tagName = mark(element.getAsJsonObject().get("name").getAsString(), keyword);
            if (tagName != null) {
                JsonObject tag = element.getAsJsonObject().deepCopy();
                tag.addProperty("name", tagName);
                tags.add(tag);
            }
        }
        hit.add("highlighted_tags", tags);
        long ownerId = item.get("owner_id").getAsLong();
        String creator = ownerId > 0 ? mark(server.find("users", ownerId).get("name").getAsString(), keyword) : null;
        String modifier = item.has("modifier_id")
                ? mark(server.find("users", item.get("modifier_id").getAsLong()).get("name").getAsString(), keyword) : null;
        if (creator != null || modifier != null) {
            hit.addProperty("action_user", creator != null ? creator : modifier);
            hit.addProperty("action_type", creator != null ? "created" : "modified");
        }
        boolean found = name != null || description != null || first >= 0 || tags.size() > 0 || hit.has("action_user");
        return found ? hit : null;
    }

    /** The text with each occurrence of the (lower-case) keyword marked, or null when none is. */
    static String mark(String text, String keyword) {
        String lower = text.toLowerCase(Locale.ROOT);
        if (keyword.isEmpty() || !lower.contains(keyword)) {
            return null;
        }
        StringBuilder marked = new StringBuilder();
        int from = 0;
        for (int at; (at = lower.indexOf(keyword, from)) >= 0; from = at + keyword.length()) {
            marked.append(text, from, at).append("<em>").append(text, at, at + keyword.length()).append("</em>");
        }
        return marked.append(text.substring(from)).toString();
    }
}
