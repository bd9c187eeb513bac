/*
 * Binder interface for asking a remote install-referrer service for a Bundle. asInterface returns
 * a local implementation when the binder lives in the same process, and otherwise wraps the binder
 * in Proxy.
 */
package referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import install.referrer.BinderBase;
import install.referrer.InstallReferrerServiceBase;
import install.referrer.ParcelUtils;

public interface InstallReferrerService extends  IInterface
{
    Bundle getInstallReferrer(Bundle bundle) throws android.os.RemoteException;

    abstract class Stub extends BinderBase implements InstallReferrerService {
        public static InstallReferrerService asInterface(IBinder iBinder){
            // A null binder gives a null service rather than a Proxy.
            if (iBinder == null) {
                return null;
            }
            // A non-null result means the binder is in this process and can be called directly
            // without parceling.
            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (iInterface instanceof InstallReferrerService) {
                return (InstallReferrerService)iInterface;
            }
            return new Proxy(iBinder);
        }

        public static class Proxy extends InstallReferrerServiceBase implements InstallReferrerService {
            Proxy(IBinder iBinder){
                super(iBinder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws android.os.RemoteException {
                // Writes the argument Bundle into a fresh request parcel, sends it, reads a Bundle
                // back with Bundle.CREATOR, and recycles the reply parcel before returning.
                Parcel parcelNewRequestParcel = newRequestParcel();
                ParcelUtils.writeBundle(parcelNewRequestParcel, bundle);
                Parcel parcelTransactForReply = transactForReply(parcelNewRequestParcel);
                Bundle bundle2 = ParcelUtils.readParcelable(parcelTransactForReply, Bundle.CREATOR);
                parcelTransactForReply.recycle();
                return bundle2;
            }
        }
    }
}
