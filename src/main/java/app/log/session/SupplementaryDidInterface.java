/*
 * Client side of a Binder interface. Proxy wraps a remote IBinder and implements c() as one call
 * with transaction code 3, preceded by the interface token, which must match the service's
 * descriptor for the call to be accepted; it then reads a single string back.
 */
package app.log.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SupplementaryDidInterface extends IInterface {
    String c() throws RemoteException;
    abstract class Stub extends Binder implements SupplementaryDidInterface {
        /**
         * Flag 0 makes transact a synchronous call that waits for the reply.
         */
        public static final int FLAG_NONE = 0;

        public static class Proxy implements SupplementaryDidInterface {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String c() throws RemoteException {
                // Both parcels are recycled in finally even when transact or readException throws;
                // readException rethrows a remote exception before the string is read.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    mRemote.transact(3, data, reply, Stub.FLAG_NONE);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
