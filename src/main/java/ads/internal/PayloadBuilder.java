/*
 * Builder for AdSignalsMessage on the same pattern: setPayload runs copyOnWrite once after a
 * build, passes the payload to addEntry and returns this; the token constructor ignores its token.
 */
package ads.internal;

import com.google.android.gms.internal.ads.zzgjf;

public final class PayloadBuilder extends LiteBuilder<AdSignalsMessage, PayloadBuilder> {

    public PayloadBuilder() {
        super(AdSignalsMessage.getDefaultInstance());
    }

    public final PayloadBuilder setPayload(zzgjf payload) {
        if (this.built) {
            copyOnWrite();
            this.built = false;
        }
        AdSignalsMessage.addEntry(this.message,
                payload);
        return this;
    }

    public PayloadBuilder(proto.BuilderToken token) {
        super(AdSignalsMessage.getDefaultInstance());
    }
}
