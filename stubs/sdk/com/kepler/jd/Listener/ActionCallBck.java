// Stand-in for the JD Kepler SDK: answer of a sign-in state check.
package com.kepler.jd.Listener;

public interface ActionCallBck {
    boolean onDateCall(int code, String data);

    boolean onErrCall(int code, String msg);
}
