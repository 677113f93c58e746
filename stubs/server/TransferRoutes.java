package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * The server stand-in's endpoints for transfers: a file's content by its id, and its preview.
 */
class TransferRoutes {

    /** The largest file whose preview is made. */
    static final int PREVIEW_LIMIT = 20 * 1024 * 1024;
    /** The kinds whose preview is the file as it is: those the app's previewers show. */
    private static final List<String> SHOWN = Arrays.asList("pdf", "jpg", "jpeg", "png", "gif", "bmp", "webp",
            "mp4", "3gp", "webm", "mkv", "mov", "mp3", "m4a", "aac", "wav", "ogg", "flac", "amr");
    /** The kinds whose preview is a PDF of their text, a page a line. */
    private static final List<String> TEXTS = Arrays.asList("txt", "md", "log");

    static void register(final StandInServer server) {
        // the file's content, for a logged-in user (the bytes that an upload sent, the seed's text,
        // or the PDF that the seed names the pages of)
        server.route("GET", "api/file/download/{id}", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                call.user();
                return content(server.find("files", id(call)));
            }
        });
        // the file's preview, for a user who may see the file; a kind that has none, or a file
        // above the limit, answers the representation's fail reason
        server.route("GET", "api/file/preview/{id}", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                JsonObject file = CommentRoutes.readable(server, id(call), call.user());
                byte[] content = content(file);
                String name = file.get("name").getAsString();
                String kind = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (content.length > PREVIEW_LIMIT) {
                    throw failed("too_large", "The file is above the size limit of previews.");
                } else if (TEXTS.contains(kind)) {
                    JsonArray lines = new JsonArray();
                    for (String line : new String(content, StandardCharsets.UTF_8).split("\r?\n")) {
                        lines.add(line);
                    }
                    return SeedPdf.make(lines);
                } else if (!SHOWN.contains(kind)) {
                    throw failed("not_support", "This kind of file has no preview.");
                }
                return content;
            }
        });
    }

    private static long id(StandInServer.Call call) throws StandInServer.ServerError {
        try {
            return Long.parseLong(call.string("id"));
        } catch (NumberFormatException e) {
            throw new StandInServer.ServerError(404, "resource_not_found", "No such file.");
        }
    }

    /** The file's content: the PDF that the seed names the pages of, the bytes that an upload sent, else the seed's text. */
    static byte[] content(JsonObject file) {
        if (file.has("pdf_pages")) {
            return SeedPdf.make(file.getAsJsonArray("pdf_pages"));
        } else if (file.has("bytes")) {
            return Base64.getDecoder().decode(file.get("bytes").getAsString());
        }
        JsonElement content = file.get("content");
        return content == null ? new byte[0] : content.getAsString().getBytes(StandardCharsets.UTF_8);
    }

    private static StandInServer.ServerError failed(String reason, String message) {
        StandInServer.ServerError error = new StandInServer.ServerError(422, reason, message);
        error.answer.addProperty("representation_fail_reason", reason);
        return error;
    }
}
