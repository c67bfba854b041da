/*
 * Lets Picasso fetch Dropbox thumbnails. A request whose Uri has both scheme and host "dropbox" is
 * claimed, and the Uri's path is sent to the Dropbox thumbnail API as the file path. The result is
 * a JPEG stream at size W1024H768.
 */
package solvalio.com.vn.frame.dropbox;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ThumbnailFormat;
import com.dropbox.core.v2.files.ThumbnailSize;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Loads Dropbox file thumbnails for Picasso. A Uri "dropbox://dropbox/path/to/file.jpg" asks for
 * the thumbnail of "/path/to/file.jpg".
 */
class DropboxRequestHandler extends RequestHandler {

    static final String SCHEME = "dropbox";
    static final String HOST = "dropbox";

    private final DbxClientV2 client;

    DropboxRequestHandler(DbxClientV2 client) {
        this.client = client;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return SCHEME.equals(data.uri.getScheme()) && HOST.equals(data.uri.getHost());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        try {
            DbxDownloader<FileMetadata> downloader = client.files().getThumbnailBuilder(request.uri.getPath())
                    .withFormat(ThumbnailFormat.JPEG)
                    .withSize(ThumbnailSize.W1024H768)
                    .start();
            return new Result(downloader.getInputStream(), Picasso.LoadedFrom.NETWORK);
        } catch (DbxException e) {
            // Wrapping fits the IOException signature Picasso expects, so a Dropbox error fails
            // the load like any I/O error.
            throw new IOException(e);
        }
    }
}
