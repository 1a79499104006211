/*
 * Parcels a flag, a service and an extra binder. The constructor wraps the incoming service binder
 * as a ServiceInterface, and writeToParcel unwraps it with asBinder, so fields 1 to 3 match what
 * ServiceHolderParcelCreator reads back.
 */
package ads.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import adsinternal.ServiceInterface;
import adsinternal.ServiceInterfaceFactory;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

@Deprecated
public final class ServiceHolderParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ServiceHolderParcel> CREATOR = new ServiceHolderParcelCreator();

    private final boolean enabled;

    private final ServiceInterface service;

    private final IBinder binder;

    ServiceHolderParcel(boolean enabled, IBinder serviceBinder, IBinder extraBinder) {
        this.enabled = enabled;
        // A null binder stays a null service instead of being passed to asInterface.
        this.service = serviceBinder != null ? ServiceInterfaceFactory.asInterface(serviceBinder) : null;
        this.binder = extraBinder;
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeBoolean(p, 1, this.enabled);
        // Mirrors the null check in the constructor, so a null service is written as a null binder
        // for field 2.
        SafeParcelWriter.writeIBinder(p, 2, this.service == null ? null : this.service.asBinder(), false);
        SafeParcelWriter.writeIBinder(p, 3, this.binder, false);
        SafeParcelWriter.finishObjectHeader(p, headerStart);
    }
}
