// Stand-in for the data binding runtime's DataBindingUtil (not served here): inflates layouts and makes their bindings through the app's binder mapper.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avast.android.sdk.antivirus.partner.obfuscated.BindingComponent;
import com.avast.android.sdk.antivirus.partner.obfuscated.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    /** The app module's generated mapper; it lists the mappers of the modules it builds on. */
    private static final String APP_MAPPER = "com.oplus.phonemanager.DataBinderMapperImpl";
    private static List<DataBinderMapper> mappers;
    private static BindingComponent defaultComponent;

    private DataBindingUtil() {
    }

    public static BindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static void setDefaultComponent(BindingComponent component) {
        defaultComponent = component;
    }

    private static synchronized List<DataBinderMapper> mappers() {
        if (mappers == null) {
            List<DataBinderMapper> found = new ArrayList<>();
            try {
                add(found, (DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no binder mapper " + APP_MAPPER, e);
            }
            mappers = found;
        }
        return mappers;
    }

    private static void add(List<DataBinderMapper> found, DataBinderMapper mapper) {
        for (DataBinderMapper known : found) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        found.add(mapper);
        for (DataBinderMapper dependency : mapper.collectMappers()) {
            add(found, dependency);
        }
    }

    private static ViewDataBinding bind(BindingComponent component, View root, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, BindingComponent component) {
        int childrenBefore = parent != null && attachToParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // When attaching to a parent, only the first child the inflation added is bound. A merge
        // layout that adds several children leaves the rest unbound here, unlike the library,
        // which binds all the added views together.
        View root = attachToParent && parent != null ? parent.getChildAt(childrenBefore) : view;
        return (T) bind(component, root, layoutId);
    }

    /** Sets the activity's content to the layout and returns its binding. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Binds only the last child of the content view, while the library binds the added views
        // from the first; with one child both bind the same view.
        return (T) bind(defaultComponent, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    /** Makes the binding of a view inflated from a bound layout, or returns the one it has. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding existing = getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        for (DataBinderMapper mapper : mappers()) {
            int layoutId = mapper.getLayoutId((String) tag);
            if (layoutId != 0) {
                return (T) bind(defaultComponent, root, layoutId);
            }
        }
        throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
    }

    /** The binding of a bound layout's root view, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }
}
