// Stand-in for the navigation library's NavController (not served here): moves a host between the fragment destinations of a graph.
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.xmlpull.v1.XmlPullParser;

public class NavController {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String APP = "http://schemas.android.com/apk/res-auto";

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final SparseArray<NavDestination> destinations = new SparseArray<>();
    private int startDestination;
    private NavDestination current;

    public NavController(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /** Reads the graph from a navigation resource and shows its start destination. */
    public void setGraph(int graphResId, Bundle startArgs) {
        destinations.clear();
        try (XmlResourceParser parser = context.getResources().getXml(graphResId)) {
            NavDestination last = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // A nested navigation tag lands here and replaces the start destination, and
                // argument or deep link tags become destinations in the else branch; the library
                // builds nested graphs and attaches arguments to their destination.
                if ("navigation".equals(parser.getName())) {
                    startDestination = parser.getAttributeResourceValue(APP, "startDestination", 0);
                } else if ("action".equals(parser.getName()) && last != null) {
                    last.actions.put(parser.getAttributeResourceValue(ANDROID, "id", 0),
                            parser.getAttributeResourceValue(APP, "destination", 0));
                } else {
                    last = new NavDestination(parser.getAttributeResourceValue(ANDROID, "id", 0),
                            parser.getAttributeValue(ANDROID, "name"));
                    destinations.put(last.getId(), last);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read navigation graph " + graphResId, e);
        }
        // With a destination already shown, a new graph only replaces the destinations; the
        // library clears the back stack and shows the new start.
        if (current == null && startDestination != 0) {
            show(destinations.get(startDestination), startArgs, false);
        }
    }

    public NavDestination getCurrentDestination() {
        return current;
    }

    /** Goes to the destination of an action of the current destination, or to a destination by id. */
    public void navigate(int resId, Bundle args) {
        int target = current != null ? current.actions.get(resId, 0) : 0;
        NavDestination destination = destinations.get(target != 0 ? target : resId);
        if (destination == null) {
            throw new IllegalArgumentException("navigation destination " + resId + " is unknown to this NavController");
        }
        show(destination, args, true);
    }

    private void show(NavDestination destination, Bundle args, boolean addToBackStack) {
        Fragment fragment = fragmentManager.getFragmentFactory()
                .instantiate(context.getClassLoader(), destination.getClassName());
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .setPrimaryNavigationFragment(fragment);
        if (addToBackStack) {
            transaction.addToBackStack(String.valueOf(destination.getId()));
        }
        transaction.commit();
        current = destination;
    }
}
