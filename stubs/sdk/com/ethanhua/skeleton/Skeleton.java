// Stand-in for the skeleton library (com.ethanhua.skeleton), whose served versions need androidx:
// binds placeholder rows to a RecyclerView.
package com.ethanhua.skeleton;

import android.support.v7.widget.RecyclerView;

public class Skeleton {
    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
