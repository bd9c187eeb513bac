/*
 * Base for binder proxies to the install referrer service: a subclass gets a request parcel headed
 * with the interface token from newRequestParcel, writes its arguments, and passes it to
 * transactForReply, which sends transaction code 1 and returns the reply.
 */
package install.referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder proxies of the install referrer service
 */
public class InstallReferrerServiceBase implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    /**
     * Init
     */
    protected InstallReferrerServiceBase (IBinder remote) {
        this.remote = remote;
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * The request parcel is recycled on every path; the reply is recycled only on failure, so on
     * success the caller owns it and must recycle it. readException rethrows any exception the
     * remote side wrote into the reply.
     */
    protected final Parcel transactForReply(Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(1, parcel, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }

        return reply;
    }
}
