/*
 * Fluent builder for SignalMessage that starts from the default instance. Each setter writes one
 * field into message and returns this, so calls can be chained. Before writing, a setter checks
 * built; if it is set, the setter calls copyOnWrite and clears the flag, so that step runs at most
 * once after each build. The token constructor ignores its argument and starts the same way.
 */
package ads.internal;

public final class MessageBuilder extends LiteBuilder<SignalMessage, MessageBuilder> {

    public MessageBuilder() {
        super(SignalMessage.defaultInstance());
    }

    public final MessageBuilder setInt(final int value) {
        if (this.built) {
            copyOnWrite();
            this.built = false;
        }
        SignalMessage.setIntValue(this.message, value);
        return this;
    }

    public final MessageBuilder setString(final String str) {
        if (this.built) {
            copyOnWrite();
            this.built = false;
        }
        SignalMessage.setStringValue(this.message, str);
        return this;
    }

    public final MessageBuilder setText(final String str) {
        if (this.built) {
            copyOnWrite();
            this.built = false;
        }
        SignalMessage.setTextValue(this.message, str);
        return this;
    }

    public final MessageBuilder setLong(final long value) {
        if (this.built) {
            copyOnWrite();
            this.built = false;
        }
        SignalMessage.setLongValue(this.message, value);
        return this;
    }

    public MessageBuilder(proto.BuilderToken token) {
        super(SignalMessage.defaultInstance());
    }
}
