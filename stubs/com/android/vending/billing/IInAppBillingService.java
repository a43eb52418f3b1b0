/*
 * Stands in for the Play Store's in-app billing AIDL interface, version 3
 * (com.android.vending.billing.IInAppBillingService), written by hand in the shape aidl generates:
 * the interface, its Stub (a Binder the service extends; asInterface gives the local object, or a
 * Proxy that marshals the calls through transact for a remote one).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_consumePurchase) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            reply.writeNoException();
            switch (code) {
                case TRANSACTION_isBillingSupported:
                    reply.writeInt(isBillingSupported(apiVersion, packageName, data.readString()));
                    return true;
                case TRANSACTION_getSkuDetails:
                    reply.writeBundle(getSkuDetails(apiVersion, packageName, data.readString(), data.readBundle(getClass().getClassLoader())));
                    return true;
                case TRANSACTION_getBuyIntent:
                    reply.writeBundle(getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString()));
                    return true;
                case TRANSACTION_getPurchases:
                    reply.writeBundle(getPurchases(apiVersion, packageName, data.readString(), data.readString()));
                    return true;
                default:
                    reply.writeInt(consumePurchase(apiVersion, packageName, data.readString()));
                    return true;
            }
        }

        private static class Proxy implements IInAppBillingService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, int apiVersion, String packageName, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    for (Object arg : args) {
                        if (arg instanceof Bundle) {
                            data.writeBundle((Bundle) arg);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel reply = call(TRANSACTION_isBillingSupported, apiVersion, packageName, type);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                return readBundle(call(TRANSACTION_getSkuDetails, apiVersion, packageName, type, skusBundle));
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                return readBundle(call(TRANSACTION_getBuyIntent, apiVersion, packageName, sku, type, developerPayload));
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                return readBundle(call(TRANSACTION_getPurchases, apiVersion, packageName, type, continuationToken));
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                Parcel reply = call(TRANSACTION_consumePurchase, apiVersion, packageName, purchaseToken);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            private static Bundle readBundle(Parcel reply) {
                try {
                    return reply.readBundle(IInAppBillingService.class.getClassLoader());
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
