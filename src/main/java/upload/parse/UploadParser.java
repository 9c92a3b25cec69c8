package upload.parse;

import org.apache.commons.fileupload.FileUploadBase;

import upload.context.RequestContext;

/**
 * A multipart parser bound to a single request context, kept in context.
 */
public class UploadParser extends FileUploadBase {

    public RequestContext context;

    public UploadParser(final RequestContext requestContext) {
        this.context = requestContext;
    }

}
