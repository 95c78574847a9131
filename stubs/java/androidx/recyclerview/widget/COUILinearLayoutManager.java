// Stand-in for the UI library's COUILinearLayoutManager: the vertical linear layout of a COUIRecyclerView.
package androidx.recyclerview.widget;

import android.content.Context;

public class COUILinearLayoutManager extends LinearLayoutManager {
    public COUILinearLayoutManager(Context context) {
        super(context);
    }
}
