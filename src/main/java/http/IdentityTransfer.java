/*
 * Wraps another content-length strategy and returns its result, except that a result of -1 becomes
 * a ProtocolException. IDENTITY is a shared instance built over a lax strategy.
 */
package http;

import org.apache.httpcore.HttpException;
import org.apache.httpcore.HttpMessage;
import org.apache.httpcore.ProtocolException;
import org.apache.httpcore.entity.ContentLengthStrategy;
import org.apache.httpcore.impl.entity.LaxContentLengthStrategy;

public class IdentityTransfer implements ContentLengthStrategy {
    public static final IdentityTransfer IDENTITY;
    public final ContentLengthStrategy source;

    static {
        IDENTITY = new IdentityTransfer(new LaxContentLengthStrategy(0));
    }

    public IdentityTransfer(ContentLengthStrategy source) {
        this.source = source;
    }

    @Override
    public long determineLength(HttpMessage message) throws HttpException {
        // Values other than -1 are returned unchanged, including other negative values.
        long length = this.source.determineLength(message);
        // -1 means the identity transfer encoding would be needed
        if(length == -1L) {
            throw new ProtocolException("Identity transfer encoding cannot be used");
        }
        return length;
    }
}
