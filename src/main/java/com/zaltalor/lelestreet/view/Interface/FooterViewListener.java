/*
 * Callback contract for a list footer: loading more, no more, error and network change.
 */
package com.zaltalor.lelestreet.view.Interface;

public interface FooterViewListener {

    public void onLoadingMore();

    public void onNoMore(CharSequence txt);

    public void onError(CharSequence txt);

    public void onNetChange(boolean hasNet);
}
