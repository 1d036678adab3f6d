/*
 * Declares a one-method Binder interface that passes a b object and a TaskCallback to another
 * process, with a client-side Proxy that marshals the call. The descriptor starts empty and is
 * filled the first time a Proxy is constructed, from SdkSettings config. Any queryLocalInterface
 * lookup made before then therefore uses the empty descriptor.
 */
package app.download.core.lib.ipc;

import app.download.ad.listener.SdkSettings;
import app.download.core.base.utils.CoroutineKt;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.android.downloadlib.a.b.b;

import org.json.JSONObject;

public interface RemoteService extends IInterface {
    void sendTask(b opt, TaskCallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements RemoteService {
        public static String descriptor = "";

        public static class Proxy implements RemoteService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                // The descriptor is computed only while it is empty. The 'r' config entry is
                // passed through CoroutineKt.decrypt with 's' as the key, and the result is cached
                // in the static field shared by all proxies.
                if (TextUtils.isEmpty(Stub.descriptor)) {
                    JSONObject config = SdkSettings.getConfig();
                    String key = config.optString("s");
                    Stub.descriptor = CoroutineKt.decrypt(config.optString("r"), key);
                }
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendTask(b opt, TaskCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.descriptor);
                    // A leading int, 1 or 0, tells the receiving side whether a b payload follows.
                    // With 0, nothing else is written for it.
                    if (opt != null) {
                        data.writeInt(1);
                        opt.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Transaction code 1 with flags 0 is a blocking call, and readException
                    // rethrows any exception the remote side wrote into the reply.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
