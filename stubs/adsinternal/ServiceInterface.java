// Stand-in for the Google Mobile Ads SDK's internal service interface that
// ads.model.ServiceHolderParcel keeps its service binder as.
package adsinternal;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
    String DESCRIPTOR = "adsinternal.ServiceInterface";
}
