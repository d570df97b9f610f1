// Stand-in for the JD Kepler SDK: status of a page being opened (1 opened, other values not).
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status);
}
