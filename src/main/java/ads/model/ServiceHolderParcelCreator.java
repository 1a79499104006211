/*
 * Reads a ServiceHolderParcel from a Parcel by looping over SafeParcel field headers until the
 * object's end. It then passes the flag and the two raw binders to the constructor, which wraps
 * the first one.
 */
package ads.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ServiceHolderParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel p) {
        int end = SafeParcelReader.validateObjectHeader(p);
        // Defaults for missing fields are false and two null binders, so a parcel holding only
        // field 1 yields an object with no service.
        boolean enabled = false;
        IBinder serviceBinder = null;
        IBinder extraBinder = null;
        while(p.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(p);
            switch(SafeParcelReader.getFieldId(header)) {
                case 1: {
                    enabled = SafeParcelReader.readBoolean(p, header);
                    break;
                }
                case 2: {
                    serviceBinder = SafeParcelReader.readIBinder(p, header);
                    break;
                }
                case 3: {
                    extraBinder = SafeParcelReader.readIBinder(p, header);
                    break;
                }
                // Unknown ids are skipped so extra fields don't stop the read. ensureAtEnd then
                // checks that the position landed at the object's end.
                default: {
                    SafeParcelReader.skipUnknownField(p, header);
                }
            }
        }

        SafeParcelReader.ensureAtEnd(p, end);
        return new ServiceHolderParcel(enabled, serviceBinder, extraBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceHolderParcel[size];
    }
}
