/*
 * A FileUpload subclass that only stores the request context given to its constructor.
 */
package upload.parse;

import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;

public class UploadParser extends FileUpload {

    public RequestContext context;

    public UploadParser(final RequestContext requestContext) {
        this.context = requestContext;
    }

}
