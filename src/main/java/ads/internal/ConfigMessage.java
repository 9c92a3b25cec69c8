/*
 * Protobuf-lite style message with three zzgjf fields. A single default instance is created and
 * registered with ProtoLiteMessage when the class loads, and dynamicMethod answers the base
 * class's numbered requests.
 */
package ads.internal;

import com.google.android.gms.internal.ads.zzgjf;

public final class ConfigMessage extends ProtoLiteMessage<ConfigMessage, ProtoBuilder> implements ProtoLiteMessageView {
    private static final ConfigMessage defaultInstance;
    private zzgjf aValue_ = zzgjf.w;
    private zzgjf bValue_;
    private zzgjf cValue_;
    private int bitField0_;

    public static ConfigMessage getDefaultInstance() {
        return defaultInstance;
    }

    static {
        ConfigMessage configMessage = new ConfigMessage();
        defaultInstance = configMessage;
        ProtoLiteMessage.registerDefaultInstance(ConfigMessage.class, configMessage);
    }

    public ConfigMessage() {
        // All three fields start out holding the same zzgjf.w value.
        this.bValue_ = this.aValue_;
        this.cValue_ = this.bValue_;
    }

    @Override
    public final Object dynamicMethod(int method, Object a, Object b) {
        // Subtracting 1 maps request codes onto these cases: 1 returns byte 1, 3 a ProtoSchema
        // over the default instance, 4 a fresh message, 5 a builder, and 6 the shared default.
        // Code 2 and any other code return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[4];
                objArr[0] = "";
                objArr[1] = "";
                objArr[2] = "";
                objArr[3] = "";
                return new ProtoSchema(defaultInstance, "", objArr);
            case 3:
                return new ConfigMessage();
            case 4:
                return new ProtoBuilder(5);
            case 5:
                return defaultInstance;
            default:
                return null;
        }
    }
}
