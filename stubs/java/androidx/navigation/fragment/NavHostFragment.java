// Stand-in for the navigation library's NavHostFragment (not served here): hosts the destinations of the graph that its layout names.
package androidx.navigation.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {
    private int graphId;
    /**
     * Null until onViewCreated runs, so findNavController gives null before then; the library
     * creates its controller in onCreate.
     */
    private NavController navController;

    /** The controller of the nearest NavHostFragment that holds fragment, or of the view it sits in. */
    public static NavController findNavController(Fragment fragment) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof NavHostFragment) {
                return ((NavHostFragment) f).navController;
            }
        }
        View view = fragment.getView();
        while (view != null) {
            Object tag = view.getTag(androidx.navigation.R.id.nav_controller_view_tag);
            if (tag instanceof NavController) {
                return (NavController) tag;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
    }

    @Override
    public void onInflate(@NonNull Context context, @NonNull AttributeSet attrs, @Nullable Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray a = context.obtainStyledAttributes(attrs, androidx.navigation.R.styleable.NavHostFragment);
        graphId = a.getResourceId(androidx.navigation.R.styleable.NavHostFragment_navGraph, 0);
        a.recycle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navController = new NavController(requireContext(), getChildFragmentManager(), view.getId());
        view.setTag(androidx.navigation.R.id.nav_controller_view_tag, navController);
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).setTag(androidx.navigation.R.id.nav_controller_view_tag, navController);
        }
        // After recreation the graph is not read again, so the controller knows no destinations
        // and navigate throws; the library restores its graph and back stack.
        if (graphId != 0 && savedInstanceState == null) {
            navController.setGraph(graphId, getArguments());
        }
    }
}
