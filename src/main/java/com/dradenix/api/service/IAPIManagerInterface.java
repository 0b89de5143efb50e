/*
 * Binder interface whose Stub runs in the process that implements the registry and unpacks
 * transactions, while Proxy runs in callers and packs them. Each call writes the interface token
 * and its string arguments in order, sends one transaction code, and reads back an exception
 * marker and then the result. Stub and Proxy must agree on the codes and on the order of reads and
 * writes.
 */
package com.dradenix.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the main process's registry: which service (by class name) serves which
 * API interface.
 */
public interface IAPIManagerInterface extends IInterface {

    /**
     * @return the class name of the service that serves apiClassName, or null
     */
    String getRemoteAPI(String apiClassName) throws RemoteException;

    /**
     * Returns whether the mapping was stored; APIBGService refuses empty names and lets a later
     * call replace the mapping.
     */
    boolean registerRemoteAPI(String apiClassName, String serviceClassName) throws RemoteException;

    /**
     * Returns whether a mapping was removed.
     */
    boolean unRegisterRemoteAPI(String apiClassName) throws RemoteException;

    abstract class Stub extends Binder implements IAPIManagerInterface {
        private static final String DESCRIPTOR = "com.dradenix.api.service.IAPIManagerInterface";
        /**
         * One code per method, counted up from FIRST_CALL_TRANSACTION; Proxy sends and Stub
         * switches on the same constants.
         */
        static final int TRANSACTION_getRemoteAPI = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerRemoteAPI = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unRegisterRemoteAPI = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it in the
            // same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAPIManagerInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the stub's own process the binder is the Stub itself and is returned directly, so
            // calls skip parceling; across processes it is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAPIManagerInterface) {
                return (IAPIManagerInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Lets the framework ask which interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getRemoteAPI:
                    // Rejects data whose interface token is not DESCRIPTOR by throwing a
                    // SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    String name = getRemoteAPI(data.readString());
                    // writeNoException comes before the result because the Proxy calls
                    // readException before reading it.
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                case TRANSACTION_registerRemoteAPI:
                    data.enforceInterface(DESCRIPTOR);
                    boolean registered = registerRemoteAPI(data.readString(), data.readString());
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0; the Proxy reads any non-zero value as true.
                    reply.writeInt(registered ? 1 : 0);
                    return true;
                case TRANSACTION_unRegisterRemoteAPI:
                    data.enforceInterface(DESCRIPTOR);
                    boolean removed = unRegisterRemoteAPI(data.readString());
                    reply.writeNoException();
                    reply.writeInt(removed ? 1 : 0);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAPIManagerInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy.
                return mRemote;
            }

            @Override
            public String getRemoteAPI(String apiClassName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(apiClassName);
                    // Flags 0 makes a blocking call that waits for the reply.
                    mRemote.transact(TRANSACTION_getRemoteAPI, data, reply, 0);
                    // Rethrows an exception the stub wrote, before the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels came from Parcel.obtain's pool and go back even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean registerRemoteAPI(String apiClassName, String serviceClassName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(apiClassName);
                    data.writeString(serviceClassName);
                    mRemote.transact(TRANSACTION_registerRemoteAPI, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean unRegisterRemoteAPI(String apiClassName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(apiClassName);
                    mRemote.transact(TRANSACTION_unRegisterRemoteAPI, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
