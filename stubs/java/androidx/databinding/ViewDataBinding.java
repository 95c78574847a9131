// Stand-in for the data binding runtime's ViewDataBinding (not served here): the base of the generated bindings.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.avast.android.sdk.antivirus.partner.obfuscated.BindingComponent;

public abstract class ViewDataBinding implements Observable {
    /** Layouts included in a bound layout; the bindings here include none. */
    protected static class IncludedLayouts {
    }

    private final View root;
    private final LiveData<?>[] liveDataFields;
    private final Observer<Object>[] liveDataObservers;
    private LifecycleOwner lifecycleOwner;
    private ViewDataBinding containingBinding;
    private boolean rebindPosted;
    private CallbackRegistry<OnPropertyChangedCallback, Observable, Void> propertyCallbacks;
    private final Runnable rebind = () -> {
        rebindPosted = false;
        executePendingBindings();
    };

    @SuppressWarnings("unchecked")
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.liveDataFields = new LiveData<?>[localFieldCount];
        this.liveDataObservers = new Observer[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Observed live data is followed while owner is started. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        // Unlike the library, no lifecycle observer is added to the owner here, so pending
        // bindings do not run by themselves when the owner starts.
        lifecycleOwner = owner;
        for (int i = 0; i < liveDataFields.length; i++) {
            if (liveDataFields[i] != null) {
                LiveData<?> data = liveDataFields[i];
                liveDataFields[i] = null;
                updateLiveDataRegistration(i, data);
            }
        }
    }

    /** Runs the pending bindings now, on the calling (main) thread. */
    public void executePendingBindings() {
        // A call made while executeBindings is running runs it again at once here, where the
        // library posts a rebind instead. No rebind callbacks are notified here either.
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
            return;
        }
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Runs the bindings of an included or stubbed binding from its container's pass. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        if (other.hasPendingBindings()) {
            other.executeBindings();
        }
    }

    /** Schedules executePendingBindings for the next frame. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        // The owner's lifecycle state is not checked here, while the library skips the rebind
        // below started. Scheduling also goes through View.post here, where the library uses
        // Choreographer.
        if (!rebindPosted) {
            rebindPosted = true;
            root.post(rebind);
        }
    }

    void setContainingBinding(ViewDataBinding binding) {
        containingBinding = binding;
    }

    protected void setRootTag(View view) {
        view.setTag(com.oplus.phonemanager.R.id.dataBinding, this);
    }

    protected void setRootTag(View[] views) {
        for (View view : views) {
            setRootTag(view);
        }
    }

    /** The binding a bound layout's root view carries, or null. */
    static ViewDataBinding getBinding(View view) {
        Object tag = view == null ? null : view.getTag(com.oplus.phonemanager.R.id.dataBinding);
        return tag instanceof ViewDataBinding ? (ViewDataBinding) tag : null;
    }

    /**
     * Follows liveData as field localFieldId: each change goes to onFieldChange, and a rebind
     * follows when it asks for one. Returns whether the observed data changed.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        LiveData<?> old = liveDataFields[localFieldId];
        if (old == liveData) {
            return false;
        }
        if (old != null && liveDataObservers[localFieldId] != null) {
            old.removeObserver(liveDataObservers[localFieldId]);
        }
        liveDataFields[localFieldId] = liveData;
        liveDataObservers[localFieldId] = null;
        if (liveData != null && lifecycleOwner != null) {
            Observer<Object> observer = value -> {
                if (onFieldChange(localFieldId, liveData, 0)) {
                    requestRebind();
                }
            };
            liveDataObservers[localFieldId] = observer;
            @SuppressWarnings("unchecked")
            LiveData<Object> data = (LiveData<Object>) liveData;
            data.observe(lifecycleOwner, observer);
        }
        return true;
    }

    protected static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    /**
     * Collects the views of a bound layout: its root (tagged "layout/...") at 0, each view tagged
     * "binding_N" at N, and each view whose id viewsWithIds lists at the index given there.
     */
    protected static Object[] mapBindings(BindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        // Views that already carry a binding are still mapped here, along with their children,
        // while the library stops at such a view. The includes argument is ignored too.
        Object tag = view.getTag();
        if (isRoot && tag instanceof String && ((String) tag).startsWith("layout")) {
            bindings[0] = view;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            int index = Integer.parseInt(((String) tag).substring("binding_".length()));
            if (index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
            }
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && index < bindings.length && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (BindingComponent) bindingComponent);
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (propertyCallbacks == null) {
            propertyCallbacks = new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void>() {
                @Override
                public void onNotifyCallback(OnPropertyChangedCallback cb, Observable sender, int fieldId, Void arg) {
                    cb.onPropertyChanged(sender, fieldId);
                }
            });
        }
        propertyCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (propertyCallbacks != null) {
            propertyCallbacks.remove(callback);
        }
    }

    /** Tells the property callbacks that the property fieldId changed. */
    public void notifyPropertyChanged(int fieldId) {
        if (propertyCallbacks != null) {
            propertyCallbacks.notifyCallbacks(this, fieldId, null);
        }
    }
}
