// Stands in for the OS's android.os.ISecurityPermissionService binder interface; only a local service object is recognised.
package android.os;

public interface ISecurityPermissionService extends IInterface {
    String DESCRIPTOR = "android.os.ISecurityPermissionService";

    void putRiskAppList(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements ISecurityPermissionService {
        public static ISecurityPermissionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder with no matching local interface gives null in this stub, whereas an
            // AIDL-generated Stub wraps it in a proxy.
            return local instanceof ISecurityPermissionService ? (ISecurityPermissionService) local : null;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
