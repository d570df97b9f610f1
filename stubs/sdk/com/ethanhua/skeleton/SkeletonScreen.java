// Stand-in for the skeleton library (com.ethanhua.skeleton): a placeholder shown over a view.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
