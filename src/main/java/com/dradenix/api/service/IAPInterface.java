/*
 * Defines a single Binder call that runs a method of an API class with a parameter and returns a
 * result, so it can be used both inside a process and across processes. The service side
 * subclasses Stub, whose onTransact unpacks a request and hands it to call(). A client turns a
 * binder into an IAPInterface with asInterface: it gets the object itself when it lives in the
 * same process, or a Proxy that packs each call into a transaction. Both sides use one wire
 * layout, the descriptor followed by each object behind a 1/0 presence flag.
 */
package com.dradenix.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dradenix.api.ipc.APIClass;
import com.dradenix.api.ipc.APIMethod;
import com.dradenix.api.ipc.APIParameter;
import com.dradenix.api.ipc.APIResult;

/**
 * Binder interface of a process's API service: calls a method of an API implementation registered
 * in that process.
 */
public interface IAPInterface extends IInterface {

    /**
     * Any of the three arguments may be null, and so may the result, because each travels behind
     * its own presence flag.
     */
    APIResult call(APIClass apiClass, APIMethod method, APIParameter parameter) throws RemoteException;

    abstract class Stub extends Binder implements IAPInterface {
        /**
         * The proxy writes this first into every request and enforceInterface checks it, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.dradenix.api.service.IAPInterface";
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this object when
            // asInterface runs in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAPInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means caller and stub share a process, so calls go straight to the
            // object; otherwise a Proxy marshals each call through transact.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAPInterface) {
                return (IAPInterface) local;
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
                // Answers the platform's interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call:
                    data.enforceInterface(DESCRIPTOR);
                    // An int comes before each argument: 0 means null, anything else means the
                    // object follows. These three reads must keep the proxy's write order.
                    APIClass apiClass = data.readInt() != 0 ? APIClass.CREATOR.createFromParcel(data) : null;
                    APIMethod method = data.readInt() != 0 ? APIMethod.CREATOR.createFromParcel(data) : null;
                    APIParameter parameter = data.readInt() != 0 ? APIParameter.CREATOR.createFromParcel(data) : null;
                    APIResult result = call(apiClass, method, parameter);
                    // This is written before the result so that the proxy's readException finds
                    // the header and then goes on to the flag and the result.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // The result uses the same 1/0 flag scheme as the arguments, and the
                        // proxy's return line reads it back.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    // Codes not handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAPInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public APIResult call(APIClass apiClass, APIMethod method, APIParameter parameter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, apiClass);
                    writeParcelable(data, method);
                    writeParcelable(data, parameter);
                    // Flags 0 make this a two-way call, so the thread blocks until the remote side
                    // has filled the reply.
                    mRemote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply, before
                    // any result is read.
                    reply.readException();
                    return reply.readInt() != 0 ? APIResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeParcelable(Parcel data, android.os.Parcelable value) {
                if (value != null) {
                    data.writeInt(1);
                    value.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
