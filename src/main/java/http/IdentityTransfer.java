package http;

import org.apache.httpcore.ProtocolException;

import buffer.Buffer2;

import stream.Source;

/**
 * Takes the length from the wrapped source, but turns a result of -1 into a ProtocolException
 * instead of returning it.
 */
public class IdentityTransfer implements Source {
    public static final IdentityTransfer IDENTITY;
    public final Source source;

    static {
        IDENTITY = new IdentityTransfer(new LenientSource(0));
    }

    public IdentityTransfer(Source source) {
        this.source = source;
    }

    @Override
    public long determineLength(Buffer2 message) throws ProtocolException {
        long length = this.source.determineLength(message);
        // -1 means the identity transfer encoding would be needed
        if(length == -1L) {
            throw new ProtocolException("Identity transfer encoding cannot be used");
        }
        return length;
    }
}
