/*
 * Carries a flag and a binder across a Parcel. writeToParcel writes them as SafeParcel fields 1
 * and 2, and ConfigParcelCreator, exposed as CREATOR, reads those same ids back to rebuild the
 * object.
 */
package ads.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ConfigParcel extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ConfigParcel> CREATOR = new ConfigParcelCreator();

    private final boolean enabled;
    private final IBinder binder;

    ConfigParcel(boolean enabled, IBinder binder) {
        this.enabled = enabled;
        this.binder = binder;
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        // The start returned here must be handed to finishObjectHeader after the last field to
        // close the object. Field ids 1 and 2 must stay in step with ConfigParcelCreator.
        int headerStart = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeBoolean(p, 1, getEnabled());
        SafeParcelWriter.writeIBinder(p, 2, this.binder, false);
        SafeParcelWriter.finishObjectHeader(p, headerStart);
    }

    public boolean getEnabled() {
        return this.enabled;
    }
}
