/*
 * One upload part read as a stream, with its name, content type and length.
 */
package upload.parse;

import java.io.IOException;
import java.io.InputStream;

public interface UploadPart {

    String getContentType();

    long getContentLength();

    @Deprecated
    int getSizeLegacy();

    InputStream openStream() throws IOException;

    String getName();
}
