/*
 * Rebuilds a ConfigParcel from a Parcel by walking its SafeParcel field headers up to the object's
 * end, mapping id 1 to the flag and id 2 to the binder.
 */
package ads.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConfigParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel p) {
        int end = SafeParcelReader.validateObjectHeader(p);
        // These defaults stand when a field is absent from the parcel: false and null.
        boolean enabled = false;
        IBinder binder = null;

        while(p.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(p);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1: {
                    enabled = SafeParcelReader.readBoolean(p, header);
                    break;
                }
                case 2: {
                    binder = SafeParcelReader.readIBinder(p, header);
                    break;
                }
                // Unknown ids are skipped rather than rejected, so a parcel carrying extra fields
                // still reads.
                default: {
                    SafeParcelReader.skipUnknownField(p, header);
                }
            }
        }

        // Checks that reading stopped exactly at the header's end before the object is built.
        SafeParcelReader.ensureAtEnd(p, end);
        return new ConfigParcel(enabled, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConfigParcel[size];
    }
}
