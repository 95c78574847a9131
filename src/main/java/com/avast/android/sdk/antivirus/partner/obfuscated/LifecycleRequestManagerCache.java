/*
 * Keeps one Glide RequestManager per Lifecycle. A manager is built through the injected factory on
 * first request and removed from the map when its lifecycle reports onDestroy. Each manager gets a
 * tree node that walks the given FragmentManager's fragments, recursing into child fragment
 * managers, and gathers the managers this same cache holds for their lifecycles. Both lookups
 * begin with CollectionUtils.assertMainThread(), and the backing map is a plain HashMap with no
 * locking.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LifecycleRequestManagerCache {
    private final RequestManagerRetriever.RequestManagerFactory factory;
    /**
     * Package-visible map from a lifecycle to its manager. An entry lives from creation until that
     * lifecycle's onDestroy callback removes it.
     */
    final Map<Lifecycle, RequestManager> requestManagers = new HashMap<>();

    LifecycleRequestManagerCache(RequestManagerRetriever.RequestManagerFactory factory) {
        this.factory = factory;
    }

    RequestManager getRequestManager(Lifecycle lifecycle) {
        CollectionUtils.assertMainThread();
        return this.requestManagers.get(lifecycle);
    }

    RequestManager getOrCreateRequestManager(Context context, Glide glide, Lifecycle lifecycle, FragmentManager fragmentManager, boolean isVisible) {
        CollectionUtils.assertMainThread();
        // A cached manager is returned as it is, so the isVisible step below runs only for a newly
        // built manager.
        RequestManager requestManager = getRequestManager(lifecycle);
        if (requestManager != null) {
            return requestManager;
        }
        LifecycleListenerRegistry lifecycleListenerRegistry = new LifecycleListenerRegistry(lifecycle);
        requestManager = this.factory.build(glide, lifecycleListenerRegistry, new FragmentRequestManagerTreeNode(fragmentManager), context);
        // Stored before the destroy listener is registered. onDestroy later removes the entry by
        // the same lifecycle key.
        this.requestManagers.put(lifecycle, requestManager);
        lifecycleListenerRegistry.addListener(new LifecycleListener() {
            @Override
            public void onStart() {
            }

            // Drop the cached manager once its lifecycle is destroyed.
            @Override
            public void onDestroy() {
                LifecycleRequestManagerCache.this.requestManagers.remove(lifecycle);
            }

            @Override
            public void onStop() {
            }
        });
        // Runs only for a freshly created manager: when isVisible is true, a() is called on it
        // straight away.
        if (isVisible) {
            requestManager.a();
        }
        return requestManager;
    }

    private final class FragmentRequestManagerTreeNode implements RequestManagerProvider {
        private final FragmentManager fragmentManager;

        FragmentRequestManagerTreeNode(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /**
         * Depth-first: a fragment's descendants are visited before the fragment itself is checked.
         * Fragments without a cached manager add nothing, and the set ignores a manager that is
         * seen twice.
         */
        private void collectDescendants(FragmentManager fragmentManager, Set<RequestManager> set) {
            List<Fragment> fragments = fragmentManager.y0();
            int size = fragments.size();
            for (int i = 0; i < size; i++) {
                Fragment fragment = fragments.get(i);
                collectDescendants(fragment.getChildFragmentManager(), set);
                RequestManager requestManager = LifecycleRequestManagerCache.this.getRequestManager(fragment.getLifecycle());
                if (requestManager != null) {
                    set.add(requestManager);
                }
            }
        }

        @Override
        public Set<RequestManager> getRequestManagers() {
            // Builds a new set on each call, so the result reflects the fragment tree and the
            // cache at that moment.
            HashSet<RequestManager> hashSet = new HashSet<>();
            collectDescendants(this.fragmentManager, hashSet);
            return hashSet;
        }
    }
}
