package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The server stand-in's endpoints for transfers: a file's content by its id.
 */
class TransferRoutes {

    static void register(final StandInServer server) {
        // the file's content, for a logged-in user (the bytes that an upload sent, the seed's text,
        // or the PDF that the seed names the pages of)
        server.route("GET", "api/file/download/{id}", new StandInServer.Route() {
            @Override
            public Object handle(StandInServer.Call call) throws StandInServer.ServerError {
                call.user();
                long id;
                try {
                    id = Long.parseLong(call.string("id"));
                } catch (NumberFormatException e) {
                    throw new StandInServer.ServerError(404, "resource_not_found", "No such file.");
                }
                JsonObject file = server.find("files", id);
                if (file.has("pdf_pages")) {
                    return SeedPdf.make(file.getAsJsonArray("pdf_pages"));
                }
                if (file.has("bytes")) {
                    return bytes(file);
                }
                JsonElement content = file.get("content");
                return content == null ? "" : content.getAsString();
            }
        });
    }

    /** The file's content: the bytes that an upload sent, else the seed's text. */
    static byte[] bytes(JsonObject file) {
        if (file.has("bytes")) {
            return Base64.getDecoder().decode(file.get("bytes").getAsString());
        }
        return file.has("content") ? file.get("content").getAsString().getBytes(StandardCharsets.UTF_8) : new byte[0];
    }
}
