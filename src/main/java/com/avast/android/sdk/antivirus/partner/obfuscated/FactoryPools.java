/*
 * Wraps androidx Pools.Pool instances so that acquiring from an empty pool creates a fresh object
 * through a Factory instead of returning null, and releasing runs a Resetter before the object
 * goes back. simplePool builds such a pool over a SynchronizedPool for Poolable types, with a
 * reset that does nothing. sizedListPool pools ArrayLists that are cleared on release, and
 * listPool is the same with a capacity of 20. For Poolable objects the wrapper sets the recycled
 * flag on their StateVerifier: false on acquire, true on release.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools
{
    /**
     * A single instance serves every element type; the unchecked cast in getNoOpResetter works for
     * any type because reset never reads its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER;
    
    static {
        NO_OP_RESETTER = new Resetter<Object>() {
            @Override
            public void reset(final Object o) {
            }
        };
    }
    
    private static <T extends Poolable> Pools.Pool<T> createWithDefaultReset(final Pools.Pool<T> pool, final Factory<T> factory) {
        return createPool(pool, factory, getNoOpResetter());
    }
    
    private static <T> Pools.Pool<T> createPool(final Pools.Pool<T> pool, final Factory<T> factory, final Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }
    
    private static <T> Resetter<T> getNoOpResetter() {
        return (Resetter<T>)FactoryPools.NO_OP_RESETTER;
    }
    
    public static <T extends Poolable> Pools.Pool<T> simplePool(final int size, final Factory<T> factory) {
        return createWithDefaultReset(new Pools.SynchronizedPool<T>(size), factory);
    }
    
    public static <T> Pools.Pool<List<T>> listPool() {
        return sizedListPool(20);
    }
    
    public static <T> Pools.Pool<List<T>> sizedListPool(final int size) {
        return createPool(new Pools.SynchronizedPool<List<T>>(size), (Factory<List<T>>)new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<T>();
            }
        }, (Resetter<List<T>>)new Resetter<List<T>>() {
            @Override
            public void reset(final List<T> list) {
                list.clear();
            }
        });
    }
    
    public interface Factory<T>
    {
        T create();
    }
    
    private static final class FactoryPool<T> implements Pools.Pool<T>
    {
        private final Factory<T> factory;
        private final Pools.Pool<T> pool;
        private final Resetter<T> resetter;
        
        FactoryPool(final Pools.Pool<T> pool, final Factory<T> factory, final Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }
        
        @Override
        public T acquire() {
            T result;
            // An empty inner pool yields null, so the factory builds a new object; the message is
            // logged only when verbose logging (level 2) is enabled for the tag.
            if ((result = this.pool.acquire()) == null) {
                result = (T)this.factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable)result).getStateVerifier().setRecycled(false);
            }
            return result;
        }
        
        @Override
        public boolean release(final T t) {
            // The object is marked recycled and reset before the inner pool decides whether to
            // keep it, so an object rejected by a full androidx SimplePool is still cleared and
            // then simply dropped.
            if (t instanceof Poolable) {
                ((Poolable)t).getStateVerifier().setRecycled(true);
            }
            this.resetter.reset(t);
            return this.pool.release(t);
        }
    }
    
    public interface Poolable
    {
        StateVerifier getStateVerifier();
    }
    
    public interface Resetter<T>
    {
        void reset(T p0);
    }
}
