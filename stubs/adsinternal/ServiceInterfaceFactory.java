// Stand-in for the Google Mobile Ads SDK's internal binder-to-interface conversion used by
// ads.model.ServiceHolderParcel.
package adsinternal;

import android.os.IBinder;
import android.os.IInterface;

public final class ServiceInterfaceFactory {

    private ServiceInterfaceFactory() {
    }

    /** The local implementation behind the binder if there is one, else a proxy holding it. */
    public static ServiceInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(ServiceInterface.DESCRIPTOR);
        if (local instanceof ServiceInterface) {
            return (ServiceInterface) local;
        }
        return new Proxy(binder);
    }

    private static final class Proxy implements ServiceInterface {

        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
