// Stand-in for the GPrinter SDK's AIDL interface com.gprinter.aidl.GpService: the printer service's calls.
// Results of openPort/sendEscCommand are GpCom.ERROR_CODE ordinals; connect status 3 = connected; printer
// status 0 = ready, bit 0x01 = offline; command type 0 = ESC/POS.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {
    int openPort(int printerId, int portType, String address, int port) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    int getPrinterConnectStatus(int printerId) throws RemoteException;

    int getPrinterCommandType(int printerId) throws RemoteException;

    int queryPrinterStatus(int printerId, int timeoutMs) throws RemoteException;

    int sendEscCommand(int printerId, String base64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service runs in the app's own process, so the binder is the service's Stub itself. */
        public static GpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof GpService ? (GpService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
