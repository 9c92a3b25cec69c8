/*
 * Describes one uploaded item, either a form field or a file, with its names, type, size, a text
 * decoder and close.
 */
package upload.parse;

import java.io.UnsupportedEncodingException;

public interface UploadItem {
    public String getContentType();
    public long getSize();
    public String getFileName();
    public String getFieldName();
    public String decodeText(String str) throws UnsupportedEncodingException;
    public void close();
    public boolean isFormField();
}
