package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.UUID;

/**
 * The server stand-in's endpoints of processes. A file collection ("collections") asks its actors
 * to put files into it ("collection_items"): uploads of a device's files or copies of their drive
 * files; a closed collection takes none ("process_is_stopped"), and one that is no longer valid
 * lets nobody in. A share ("share_processes") shows one of its owner's files or folders to readers through
 * its link. Reviews ask for the current versions of their files.
 */
class ProcessRoutes {

    static void register(final StandInServer server) {
        server.route("GET", "api/process/collection", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject answer = new JsonObject();
                answer.add("process", collectionView(server, visibleCollection(server, call)));
                return answer;
            }
        });
        // the user's own items in the collection
        server.route("GET", "api/process/collection/items", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                return actorWithItems(server, visibleCollection(server, call), call.user().get("id").getAsLong());
            }
        });
        // the originator's lists: every actor and those still to upload; these actors with their items
        server.route("GET", "api/process/collection/actors", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject collection = ownCollection(server, call);
                JsonObject answer = new JsonObject();
                answer.add("actors", new JsonArray());
                answer.add("pending_actors", new JsonArray());
                for (JsonElement id : collection.getAsJsonArray("actor_ids")) {
                    JsonObject actor = actorView(server, collection, id.getAsLong());
                    answer.getAsJsonArray("actors").add(actor);
                    if (!actor.get("hasFinished").getAsBoolean()) {
                        answer.getAsJsonArray("pending_actors").add(actor);
                    }
                }
                return answer;
            }
        });
        server.route("POST", "api/process/collection/actor_items", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject collection = ownCollection(server, call);
                JsonObject answer = new JsonObject();
                answer.add("actor_items", new JsonArray());
                for (long id : ids(call, "actor_ids")) {
                    answer.getAsJsonArray("actor_items").add(actorWithItems(server, collection, id));
                }
                return answer;
            }
        });
        server.route("POST", "api/process/collection/upload", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject collection = openCollection(server, call);
                JsonArray items = new JsonArray();
                items.add(addItem(server, collection, call.user().get("id").getAsLong(), call.string("name"),
                        new String(call.bytes, StandardCharsets.UTF_8)));
                JsonObject answer = new JsonObject();
                answer.add("process_items", items);
                return answer;
            }
        });
        // copies of drive files that the user reaches
        server.route("POST", "api/process/collection/collect", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject collection = openCollection(server, call);
                long userId = call.user().get("id").getAsLong();
                JsonArray items = new JsonArray();
                for (long id : ids(call, "item_ids")) {
                    JsonObject file = FolderRoutes.reachable(server, server.find("files", id), userId);
                    items.add(addItem(server, collection, userId, file.get("name").getAsString(),
                            file.has("content") ? file.get("content").getAsString() : ""));
                }
                JsonObject answer = new JsonObject();
                answer.add("process_items", items);
                return answer;
            }
        });
        server.route("POST", "api/process/collection", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject collection = new JsonObject();
                collection.addProperty("id", nextId(server.array("collections")));
                collection.addProperty("name", call.string("name"));
                collection.addProperty("code", UUID.randomUUID().toString().substring(0, 8));
                collection.addProperty("owner_id", call.user().get("id").getAsLong());
                collection.add("actor_ids", new JsonArray());
                for (long id : ids(call, "actor_ids")) {
                    collection.getAsJsonArray("actor_ids").add(server.find("users", id).get("id"));
                }
                collection.addProperty("is_closed", false);
                collection.addProperty("is_valid", true);
                collection.addProperty("is_anonymous", "true".equals(call.string("is_anonymous")));
                collection.addProperty("expires_at", LocalDate.now().plusDays(30).toString());
                server.array("collections").add(collection);
                JsonObject answer = new JsonObject();
                answer.add("process", collectionView(server, collection));
                return answer;
            }
        });
        server.route("PUT", "api/process/collection", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject collection = ownCollection(server, call);
                JsonObject answer = editActors(server, call, collection.getAsJsonArray("actor_ids"), collection);
                answer.add("process", collectionView(server, collection));
                return answer;
            }
        });
        server.route("POST", "api/process/collection/actors/remove", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonArray actors = ownCollection(server, call).getAsJsonArray("actor_ids");
                for (long id : ids(call, "actor_ids")) {
                    actors.remove(new JsonPrimitive(id));
                }
                return success();
            }
        });
        server.route("POST", "api/process/collection/close", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                ownCollection(server, call).addProperty("is_closed", true);
                return success();
            }
        });
        // a share of a file or folder that the user reaches
        server.route("POST", "api/process/share", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long userId = call.user().get("id").getAsLong();
                JsonObject file = FolderRoutes.reachable(server, sharedItem(server, Long.parseLong(call.string("item_id"))), userId);
                JsonObject share = new JsonObject();
                share.addProperty("id", nextId(server.array("share_processes")));
                share.addProperty("owner_id", userId);
                share.addProperty("item_id", file.get("id").getAsLong());
                share.addProperty("code", UUID.randomUUID().toString().substring(0, 8));
                share.addProperty("is_closed", false);
                share.addProperty("is_forward_watermark", "true".equals(call.string("is_forward_watermark")));
                share.addProperty("customized_page_title", "");
                share.add("reader_ids", new JsonArray());
                for (long id : ids(call, "reader_ids")) {
                    share.getAsJsonArray("reader_ids").add(server.find("users", id).get("id"));
                }
                server.array("share_processes").add(share);
                JsonObject answer = new JsonObject();
                answer.add("process", shareView(server, share));
                return answer;
            }
        });
        // the user's shares of an item
        server.route("GET", "api/process/share", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long userId = call.user().get("id").getAsLong();
                JsonArray shares = new JsonArray();
                for (JsonElement element : server.array("share_processes")) {
                    JsonObject share = element.getAsJsonObject();
                    if (share.get("item_id").getAsString().equals(call.string("item_id")) && share.get("owner_id").getAsLong() == userId) {
                        shares.add(shareView(server, share));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("processes", shares);
                return answer;
            }
        });
        server.route("PUT", "api/process/share", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject share = ownShare(server, call);
                if (call.string("is_forward_watermark") != null) {
                    share.addProperty("is_forward_watermark", "true".equals(call.string("is_forward_watermark")));
                }
                JsonObject answer = editActors(server, call, share.getAsJsonArray("reader_ids"), null);
                answer.add("process", shareView(server, share));
                return answer;
            }
        });
        server.route("POST", "api/process/share/close", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                ownShare(server, call).addProperty("is_closed", true);
                return success();
            }
        });
        // the current version of each file that the user reaches: the number in its version key ("v3-11")
        server.route("POST", "api/process/review/file_versions", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long userId = call.user().get("id").getAsLong();
                JsonArray files = new JsonArray();
                for (long id : ids(call, "file_ids")) {
                    JsonObject file = server.find("files", id);
                    if (FolderRoutes.reaches(server, file, userId)) {
                        String key = file.get("file_version_key").getAsString();
                        JsonObject tiny = new JsonObject();
                        tiny.addProperty("id", id);
                        tiny.addProperty("current_version", Integer.parseInt(key.substring(1, key.indexOf('-'))));
                        files.add(tiny);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("files", files);
                return answer;
            }
        });
    }

    /** The collection, which the user owns or is asked to take part in while it is valid. */
    private static JsonObject visibleCollection(StandInServer server, StandInServer.Call call) throws StandInServer.ServerError {
        JsonObject collection = server.find("collections", Long.parseLong(call.string("process_id")));
        long userId = call.user().get("id").getAsLong();
        boolean actor = collection.getAsJsonArray("actor_ids").contains(new JsonPrimitive(userId));
        if (collection.get("owner_id").getAsLong() != userId && (!actor || !collection.get("is_valid").getAsBoolean())) {
            throw new StandInServer.ServerError(403, "resource_access_denied", "You have no access to this collection.");
        }
        return collection;
    }

    /** The collection, which must take files: valid, and neither closed nor expired. */
    private static JsonObject openCollection(StandInServer server, StandInServer.Call call) throws StandInServer.ServerError {
        JsonObject collection = visibleCollection(server, call);
        if (!collection.get("is_valid").getAsBoolean()) {
            throw new StandInServer.ServerError(403, "resource_access_denied", "This collection is no longer valid.");
        }
        if (collection.get("is_closed").getAsBoolean() || expired(collection)) {
            throw new StandInServer.ServerError(403, "process_is_stopped", "The collection has been closed.");
        }
        return collection;
    }

    private static JsonObject ownCollection(StandInServer server, StandInServer.Call call) throws StandInServer.ServerError {
        JsonObject collection = server.find("collections", Long.parseLong(call.string("process_id")));
        requireOwner(call, collection);
        return collection;
    }

    private static JsonObject ownShare(StandInServer server, StandInServer.Call call) throws StandInServer.ServerError {
        JsonObject share = server.find("share_processes", Long.parseLong(call.string("process_id")));
        requireOwner(call, share);
        return share;
    }

    private static void requireOwner(StandInServer.Call call, JsonObject process) throws StandInServer.ServerError {
        if (process.get("owner_id").getAsLong() != call.user().get("id").getAsLong()) {
            throw new StandInServer.ServerError(403, "resource_access_denied", "Only its originator may change this process.");
        }
    }

    private static boolean expired(JsonObject collection) {
        return LocalDate.parse(collection.get("expires_at").getAsString()).isBefore(LocalDate.now());
    }

    /** Adds the users add_actors to the actors and takes delete_actors away; answers both lists. */
    private static JsonObject editActors(StandInServer server, StandInServer.Call call, JsonArray actors, JsonObject collection)
            throws StandInServer.ServerError {
        JsonArray added = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (long id : ids(call, "add_actors")) {
            JsonPrimitive user = server.find("users", id).get("id").getAsJsonPrimitive();
            if (!actors.contains(user)) {
                actors.add(user);
                added.add(actorView(server, collection, id));
            }
        }
        for (long id : ids(call, "delete_actors")) {
            if (actors.remove(new JsonPrimitive(id))) {
                deleted.add(actorView(server, collection, id));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("add_actors", added);
        answer.add("delete_actors", deleted);
        return answer;
    }

    private static JsonObject addItem(StandInServer server, JsonObject collection, long userId, String name, String content)
            throws StandInServer.ServerError {
        if (name == null || name.isEmpty()) {
            throw new StandInServer.ServerError(400, "unknown", "The file has no name.");
        }
        long id = 1000;
        for (JsonElement element : server.array("collection_items")) {
            id = Math.max(id, element.getAsJsonObject().getAsJsonObject("item").get("id").getAsLong() + 1);
        }
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("name", name);
        file.addProperty("size", content.getBytes(StandardCharsets.UTF_8).length);
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("process_id", collection.get("id").getAsLong());
        item.addProperty("actor_id", userId);
        item.add("item", file);
        server.array("collection_items").add(item);
        return item;
    }

    private static JsonArray itemsOf(StandInServer server, JsonObject collection, long userId) {
        JsonArray items = new JsonArray();
        for (JsonElement element : server.array("collection_items")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("process_id").getAsLong() == collection.get("id").getAsLong() && item.get("actor_id").getAsLong() == userId) {
                items.add(item);
            }
        }
        return items;
    }

    private static JsonObject actorWithItems(StandInServer server, JsonObject collection, long userId) throws StandInServer.ServerError {
        JsonObject answer = new JsonObject();
        answer.add("actor", actorView(server, collection, userId));
        answer.add("process_items", itemsOf(server, collection, userId));
        return answer;
    }

    private static JsonObject actorView(StandInServer server, JsonObject collection, long userId) throws StandInServer.ServerError {
        JsonObject user = server.find("users", userId);
        JsonObject lite = new JsonObject();
        lite.add("id", user.get("id"));
        lite.add("name", user.get("name"));
        JsonObject actor = new JsonObject();
        actor.addProperty("id", userId);
        actor.addProperty("hasFinished", collection != null && itemsOf(server, collection, userId).size() > 0);
        actor.add("actor", lite);
        return actor;
    }

    private static JsonObject collectionView(StandInServer server, JsonObject collection) throws StandInServer.ServerError {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "name", "code", "is_closed", "is_valid", "is_anonymous"}) {
            view.add(field, collection.get(field));
        }
        view.addProperty("is_expired", expired(collection));
        JsonObject owner = server.find("users", collection.get("owner_id").getAsLong());
        JsonObject user = new JsonObject();
        user.add("id", owner.get("id"));
        user.add("name", owner.get("name"));
        view.add("user", user);
        int finished = 0;
        for (JsonElement actor : collection.getAsJsonArray("actor_ids")) {
            if (itemsOf(server, collection, actor.getAsLong()).size() > 0) {
                finished++;
            }
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("total_count", collection.getAsJsonArray("actor_ids").size());
        progress.addProperty("finished_count", finished);
        view.add("progress", progress);
        return view;
    }

    /** The shared file, or else the folder, of the id. */
    private static JsonObject sharedItem(StandInServer server, long id) throws StandInServer.ServerError {
        try {
            return server.find("files", id);
        } catch (StandInServer.ServerError e) {
            return server.find("folders", id);
        }
    }

    private static JsonObject shareView(StandInServer server, JsonObject share) throws StandInServer.ServerError {
        JsonObject file = sharedItem(server, share.get("item_id").getAsLong());
        JsonObject item = new JsonObject();
        item.add("id", file.get("id"));
        item.add("name", file.get("name"));
        JsonObject link = new JsonObject();
        link.add("code", share.get("code"));
        link.add("customized_page_title", share.get("customized_page_title"));
        link.add("item", item);
        JsonObject view = new JsonObject();
        view.add("id", share.get("id"));
        view.add("name", file.get("name"));
        view.add("is_closed", share.get("is_closed"));
        view.add("is_forward_watermark", share.get("is_forward_watermark"));
        view.add("share_link", link);
        JsonArray readers = new JsonArray();
        for (JsonElement id : share.getAsJsonArray("reader_ids")) {
            readers.add(actorView(server, null, id.getAsLong()));
        }
        view.add("actors", readers);
        return view;
    }

    private static long[] ids(StandInServer.Call call, String name) {
        JsonElement value = call.params.get(name);
        if (value == null || !value.isJsonArray()) {
            return new long[0];
        }
        JsonArray array = value.getAsJsonArray();
        long[] ids = new long[array.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.get(i).getAsLong();
        }
        return ids;
    }

    private static long nextId(JsonArray array) {
        long id = 1;
        for (JsonElement element : array) {
            id = Math.max(id, element.getAsJsonObject().get("id").getAsLong() + 1);
        }
        return id;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }
}
