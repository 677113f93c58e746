/*
 * Registers comment routes that share the server's comments array and a map from comment id to
 * uploaded voice bytes, which only the routes made by this register call see. Most routes check
 * access through readable, which answers the file if FolderRoutes.reaches allows it; otherwise it
 * requires the user to be in an item_collaborators entry for file_<id> and the file to carry the
 * preview permission, and it throws 403 when neither holds. A new comment's id is one more than
 * the highest present, or 1 when there are none, and its author counts as having read it. Deleting
 * removes the comment from the array by identity and drops its voice; a voice comment with no
 * stored bytes is served as a generated WAV tone, capped at 60 seconds.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The server stand-in's endpoints about files' comments, text and voice, and the file and folder
 * info the comments page asks for. A file's comments are open to those who reach it and to its
 * collaborators (a collaborator only where the file may be previewed); a comment is deleted by its
 * author only.
 * An uploaded voice is kept as sent; a seed voice comment sounds as a tone of its length.
 */
class CommentRoutes {

    static void register(final StandInServer server) {
        final Map<Long, byte[]> voices = new HashMap<>();
        // a file's comments; a comment_id above 0 (the message the page came from) is marked read
        server.route("GET", "api/file/comments", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                long fileId = Long.parseLong(call.string("file_id"));
                readable(server, fileId, user);
                markRead(server, Long.parseLong(call.string("comment_id")), user);
                JsonArray comments = new JsonArray();
                for (JsonElement element : server.array("comments")) {
                    if (element.getAsJsonObject().get("file_id").getAsLong() == fileId) {
                        comments.add(answer(server, element.getAsJsonObject()));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("comments", comments);
                return answer;
            }
        });
        server.route("GET", "api/file/info", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                return readable(server, Long.parseLong(call.string("file_id")), call.user());
            }
        });
        server.route("GET", "api/folder/info", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject folder = server.find("folders", Long.parseLong(call.string("folder_id")));
                return FolderRoutes.reachable(server, folder, call.user().get("id").getAsLong());
            }
        });
        server.route("POST", "api/comment", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                return add(server, call, call.string("content"), 0);
            }
        });
        // the voice's bytes are the body; file_id and voice_length are in the query
        server.route("POST", "api/comment/voice", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                long length = Long.parseLong(call.string("voice_length"));
                if (call.bytes.length == 0 || length <= 0) {
                    throw new StandInServer.ServerError(400, "unknown", "The voice is empty.");
                }
                JsonObject comment = add(server, call, "", length);
                voices.put(comment.get("id").getAsLong(), call.bytes);
                return comment;
            }
        });
        server.route("GET", "api/comment/voice/{id}", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject comment = server.find("comments", Long.parseLong(call.string("id")));
                readable(server, comment.get("file_id").getAsLong(), call.user());
                byte[] voice = voices.get(comment.get("id").getAsLong());
                return voice != null ? voice : tone(comment.get("voice_length").getAsLong());
            }
        });
        server.route("DELETE", "api/comment", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject user = call.user();
                JsonObject comment = server.find("comments", Long.parseLong(call.string("comment_id")));
                readable(server, comment.get("file_id").getAsLong(), user);
                if (comment.get("creator_id").getAsLong() != user.get("id").getAsLong()) {
                    throw new StandInServer.ServerError(403, "action_permission_denied", "Only its author may delete a comment.");
                }
                for (Iterator<JsonElement> it = server.array("comments").iterator(); it.hasNext(); ) {
                    if (it.next() == comment) {
                        it.remove();
                    }
                }
                voices.remove(comment.get("id").getAsLong());
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                return answer;
            }
        });
        server.route("PUT", "api/comment/read", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                markRead(server, Long.parseLong(call.string("comment_id")), call.user());
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                return answer;
            }
        });
    }

    /**
     * The file, when the user may see it and its comments: he reaches it (FolderRoutes.reaches), or
     * is a collaborator where it may be previewed.
     */
    static JsonObject readable(StandInServer server, long fileId, JsonObject user) throws StandInServer.ServerError {
        JsonObject file = server.find("files", fileId);
        long userId = user.get("id").getAsLong();
        if (FolderRoutes.reaches(server, file, userId)) {
            return file;
        }
        for (JsonElement element : server.array("item_collaborators")) {
            JsonObject collab = element.getAsJsonObject();
            if (collab.get("item").getAsString().equals("file_" + fileId) && collab.getAsJsonArray("user_ids").contains(new JsonPrimitive(userId))) {
                if (!file.getAsJsonArray("permissions").contains(new JsonPrimitive("preview"))) {
                    throw new StandInServer.ServerError(403, "action_permission_denied", "You may not view this file.");
                }
                return file;
            }
        }
        throw new StandInServer.ServerError(403, "resource_access_denied", "You have no access to this item.");
    }

    private static void markRead(StandInServer server, long commentId, JsonObject user) throws StandInServer.ServerError {
        if (commentId > 0) {
            JsonArray readBy = server.find("comments", commentId).getAsJsonArray("read_by");
            if (!readBy.contains(user.get("id"))) {
                readBy.add(user.get("id"));
            }
        }
    }

    private static JsonObject add(StandInServer server, StandInServer.Call call, String content, long voiceLength) throws StandInServer.ServerError {
        JsonObject user = call.user();
        long fileId = Long.parseLong(call.string("file_id"));
        readable(server, fileId, user);
        if (voiceLength == 0 && (content == null || content.trim().isEmpty())) {
            throw new StandInServer.ServerError(400, "unknown", "The comment is empty.");
        }
        long nextId = 1;
        for (JsonElement element : server.array("comments")) {
            nextId = Math.max(nextId, element.getAsJsonObject().get("id").getAsLong() + 1);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId);
        comment.addProperty("file_id", fileId);
        comment.addProperty("creator_id", user.get("id").getAsLong());
        comment.addProperty("content", content);
        comment.addProperty("voice_length", voiceLength);
        comment.addProperty("created", System.currentTimeMillis() / 1000);
        JsonArray readBy = new JsonArray();
        readBy.add(user.get("id"));
        comment.add("read_by", readBy);
        server.array("comments").add(comment);
        return answer(server, comment);
    }

    /** The comment as the app reads it, with its author. */
    private static JsonObject answer(StandInServer server, JsonObject comment) throws StandInServer.ServerError {
        JsonObject user = server.find("users", comment.get("creator_id").getAsLong());
        JsonObject creator = new JsonObject();
        creator.add("id", user.get("id"));
        creator.add("name", user.get("name"));
        creator.add("login", user.get("email"));
        JsonObject answer = comment.deepCopy();
        answer.add("creator", creator);
        return answer;
    }

    /** A WAV sound (8 kHz, 8-bit mono) of a 440 Hz square tone, of the given seconds. */
    private static byte[] tone(long seconds) {
        int samples = (int) (8000 * Math.min(seconds, 60));
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        for (int i = 0; i < samples; i++) {
            out.write((i / 9) % 2 == 0 ? 160 : 96);
        }
        return out.toByteArray();
    }
}
