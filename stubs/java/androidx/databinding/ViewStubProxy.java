// Stand-in for the data binding runtime's ViewStubProxy (not served here): a stub of a bound layout, bound once it is inflated.
package androidx.databinding;

import android.view.ViewStub;

public class ViewStubProxy {
    private ViewDataBinding binding;
    private ViewDataBinding containingBinding;

    public ViewStubProxy(ViewStub viewStub) {
        viewStub.setOnInflateListener((stub, inflated) -> {
            binding = DataBindingUtil.bind(inflated);
            if (containingBinding != null && binding != null) {
                binding.setContainingBinding(containingBinding);
            }
        });
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        this.containingBinding = containingBinding;
    }

    /** The binding of the inflated layout, or null before the stub is inflated. */
    public ViewDataBinding getBinding() {
        return binding;
    }
}
