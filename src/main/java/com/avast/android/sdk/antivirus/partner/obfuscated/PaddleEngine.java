/*
 * Binder scaffolding for a remote engine interface that declares no calls of its own. asInterface
 * returns null for a null binder. It returns the in-process PaddleEngine when queryLocalInterface
 * finds one under the descriptor. Otherwise it returns a PaddleEngineProxy that only hands back
 * the wrapped binder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface PaddleEngine extends IInterface {

    public static abstract class PaddleEngineStub extends Binder implements PaddleEngine{

        public PaddleEngineStub(){

        }

        public static PaddleEngine asInterface(IBinder iBinder){
            if(iBinder == null){
                return  null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.coloros.ocrservice.IPaddleEngine");
            if(iInterface != null && iInterface instanceof  PaddleEngine){
                return (PaddleEngine) iInterface;
            }
            return new PaddleEngineProxy(iBinder);
        }

        public static class PaddleEngineProxy implements PaddleEngine{
            private IBinder binder;
            public PaddleEngineProxy(IBinder iBinder){
                this.binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }


    }
}
