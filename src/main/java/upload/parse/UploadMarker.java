/*
 * An empty marker interface; it has no methods to implement.
 */
package upload.parse;

public interface UploadMarker {}
