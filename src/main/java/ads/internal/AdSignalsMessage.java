/*
 * Lite protocol-buffer message with one repeated field, one singular message field and two integer
 * fields, created through a builder taken from the shared default instance. zze is a presence
 * bitmask: setPrimaryValue sets bit value 1 and setSecondaryType sets bit value 4. The static
 * setters change the message passed in, so they must not be given the default instance, which
 * every builder starts from.
 */
package ads.internal;

import com.google.android.gms.internal.ads.zzgjf;

public final class AdSignalsMessage extends LiteMessage<AdSignalsMessage, AdSignalsMessageBuilder> implements LiteMessageOrBuilder {
    private static final AdSignalsMessage zzb;
    private int zze;
    private ProtoList<zzgjf> zzf = (ProtoList<zzgjf>) (ProtoList) ProtoArrayList.EMPTY;
    private zzgjf zzg = zzgjf.w;
    private int zzh = 1;
    private int zzi = 1;

    static {
        AdSignalsMessage adSignalsMessage = new AdSignalsMessage();
        zzb = adSignalsMessage;
        LiteMessage.registerDefaultInstance(AdSignalsMessage.class, adSignalsMessage);
    }

    public static AdSignalsMessageBuilder newBuilder() {
        return (AdSignalsMessageBuilder) zzb.createBuilder();
    }

    /**
     * If the current list cannot be modified, a mutable copy replaces it before the append, so a
     * list shared with other instances is never changed.
     */
    public static void addValue(AdSignalsMessage message, zzgjf value) {
        ProtoList<zzgjf> values = message.zzf;
        if (!values.isModifiable()) {
            message.zzf = LiteMessage.mutableCopy(values);
        }
        message.zzf.add(value);
    }

    public static void setPrimaryValue(AdSignalsMessage message, zzgjf value) {
        message.zze |= 1;
        message.zzg = value;
    }

    /**
     * Stores the argument minus one, so type 3 is held as 2. The field then counts as set through
     * bit value 4 of zze.
     */
    public static void setSecondaryType(AdSignalsMessage message, int type) {
        message.zzi = type - 1;
        message.zze |= 4;
    }

    public static AdSignalsMessage getDefaultInstance() {
        return zzb;
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        int index = method - 1;
        if (index == 0) {
            return (byte) 1;
        }
        if (index != 2) {
            if (index == 3) {
                return new AdSignalsMessage();
            }
            if (index == 4) {
                return new AdSignalsMessageBuilder(null);
            }
            if (index != 5) {
                return null;
            }
            return zzb;
        }
        return new RawMessageInfo(zzb, "", new Object[]{"", "", "", "", PrimaryTypeVerifier.INSTANCE, "", SecondaryTypeVerifier.INSTANCE});
    }
}
