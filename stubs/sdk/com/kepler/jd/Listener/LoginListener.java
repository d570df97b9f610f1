// Stand-in for the JD Kepler SDK: sign-in result listener.
package com.kepler.jd.Listener;

public interface LoginListener {
    void authSuccess();

    void authFailed(int errorCode);
}
