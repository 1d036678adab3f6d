/*
 * Keeps one process-wide connection to a RemoteService and forwards b tasks with their
 * TaskCallback over it. When a service is bound, enqueue sends directly. Otherwise it starts or
 * joins a bind and parks the task in pendingTasks. onServiceConnected drains that queue in order
 * and notifies status listeners, and onServiceDisconnected clears the service. The first bind
 * fills the service action, service package and host package from SdkSettings config, and enqueue
 * and both connection callbacks hold lock.
 */
package app.download.core.lib.ipc;

import app.download.ad.listener.SdkSettings;
import app.download.core.base.utils.CoroutineKt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.downloadlib.a.b.b;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceConnector {
    public static volatile ServiceConnector instance;

    public static String serviceAction = "";
    public static String servicePackage = "";
    public static String hostPackage = "";

    public Context appContext;
    public RemoteService remoteService;
    /**
     * Each bind call stores this value, and enqueue reuses it when it has to bind on its own.
     */
    public boolean fixFileExistUpdateError = false;
    public volatile boolean connecting = false;

    /**
     * Holds tasks that arrive while no service is bound. It is read and cleared only under lock.
     */
    public final List<Pair<b, TaskCallback>> pendingTasks = new ArrayList<>();
    public final List<StatusListener> statusListeners = new ArrayList<>();

    public final Object lock = new Object();

    public interface StatusListener {
        void onConnected();
        void onDisconnected();
    }

    /**
     * Double-checked lazy creation. Because instance is volatile, a thread that sees it non-null
     * also sees a fully constructed object.
     */
    public static ServiceConnector getInstance() {
        if (instance == null) {
            synchronized (ServiceConnector.class) {
                if (instance == null) {
                    instance = new ServiceConnector();
                }
            }
        }
        return instance;
    }

    public void enqueue(b opt, TaskCallback callback) {
        synchronized (lock) {
            // Every task is stamped with hostPackage in OooO, and OooOO0 gets defaultSource only
            // when it is empty, before the task is either sent or queued.
            opt.OooO = hostPackage;
            if (TextUtils.isEmpty(opt.OooOO0)) {
                opt.OooOO0 = defaultSource;
            }
            if (remoteService != null) {
                try {
                    remoteService.sendTask(opt, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // The task is kept only if a bind is already in flight or a new one starts. When
                // bind returns false, the task is dropped.
                if (connecting || bind(appContext, fixFileExistUpdateError)) {
                    pendingTasks.add(Pair.create(opt, callback));
                }
            }
        }
    }

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                connecting = false;
                if (service == null) {
                    remoteService = null;
                } else {
                    // An in-process implementation is used directly; otherwise a Proxy wraps the
                    // binder for cross-process calls.
                    IInterface localInterface = service.queryLocalInterface(RemoteService.Stub.descriptor);
                    remoteService = (localInterface != null && localInterface instanceof RemoteService)
                            ? (RemoteService) localInterface
                            : new RemoteService.Stub.Proxy(service);
                }
                // Queued tasks are sent in arrival order and then cleared. A RemoteException on
                // one task does not stop the rest.
                for (Pair<b, TaskCallback> pair : pendingTasks) {
                    try {
                        remoteService.sendTask(pair.first, pair.second);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                pendingTasks.clear();

                for (StatusListener listener : statusListeners) {
                    listener.onConnected();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (lock) {
                connecting = false;
                // With remoteService null again, the next enqueue takes the bind path and queues
                // its task.
                remoteService = null;
                for (StatusListener listener : statusListeners) {
                    listener.onDisconnected();
                }
            }
        }
    };

    public boolean bind(Context context, boolean fixFileExistUpdateError) {
        // An empty serviceAction marks that the config has not been read yet. The 'q', 'u' and 'w'
        // entries are each passed through CoroutineKt.decrypt with 's' as the key.
        if (TextUtils.isEmpty(serviceAction)) {
            JSONObject config = SdkSettings.getConfig();
            String key = config.optString("s");

            serviceAction = CoroutineKt.decrypt(config.optString("q"), key);
            servicePackage = CoroutineKt.decrypt(config.optString("u"), key);
            hostPackage = CoroutineKt.decrypt(config.optString("w"), key);
        }

        this.fixFileExistUpdateError = fixFileExistUpdateError;
        if (context != null) {
            this.appContext = context.getApplicationContext();
            // When the 'w' entry yields nothing, the caller's own package name becomes
            // hostPackage.
            if (TextUtils.isEmpty(hostPackage)) {
                hostPackage = appContext.getPackageName();
            }
            // An existing connection or a bind already in flight counts as success without binding
            // again. A null context also returns true, and no bind is attempted.
            if (remoteService != null) {
                return true;
            } else {
                if (connecting) {
                    return true;
                }
            }
        } else {
            return true;
        }
        Intent intent = new Intent();
        intent.setAction(serviceAction);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentServices(intent, 0);
        Intent serviceIntent = null;
        // Because size must be exactly 1, the loop checks a single service. The explicit component
        // then pins the bind to that service in servicePackage.
        if (infos != null && infos.size() == 1) {
            for (ResolveInfo serviceInfo : infos) {
                String packageName = serviceInfo.serviceInfo.packageName;
                String className = serviceInfo.serviceInfo.name;
                if (servicePackage.equals(packageName)) {
                    ComponentName componentName = new ComponentName(packageName, className);
                    serviceIntent = new Intent(intent);
                    serviceIntent.setComponent(componentName);
                    break;
                }
            }
        }
        // No single matching service from the expected package was resolved
        if (serviceIntent == null) {
            return false;
        }
        // BIND_AUTO_CREATE starts the service if it is not running. BIND_WAIVE_PRIORITY keeps this
        // binding from raising the service process's priority.
        int flags = Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY;
        // A bind in flight is recorded, so later calls queue behind it instead of binding again.
        connecting = appContext.bindService(serviceIntent, connection, flags);
        return connecting;
    }

    /**
     * enqueue copies this value into OooOO0 for any task that arrives without one.
     */
    public String defaultSource = "";
}
