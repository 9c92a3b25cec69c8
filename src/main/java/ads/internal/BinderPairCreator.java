/*
 * Rebuilds a zzcco from a parcel that holds two optional binder fields, and creates typed arrays
 * of it.
 */
package ads.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzcco;

public final class BinderPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder firstBinder = null;
        IBinder secondBinder = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header carry the field id, so header 65537 yields id 1.
            // Ids 1 and 2 fill the two binders, any other id is passed to SafeParcelReader.q, and
            // a field that never appears leaves its binder null.
            char fieldId = (char) (header & 65535);
            if (fieldId == 1) {
                firstBinder = SafeParcelReader.m(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.q(parcel, header);
            } else {
                secondBinder = SafeParcelReader.m(parcel, header);
            }
        }
        SafeParcelReader.j(parcel, end);
        return new zzcco(firstBinder, secondBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzcco[size];
    }
}
