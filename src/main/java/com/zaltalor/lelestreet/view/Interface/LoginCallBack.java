/*
 * Reports login success with text to show, or failure with a reason.
 */
package com.zaltalor.lelestreet.view.Interface;

public interface LoginCallBack {

    void onSuccess(String showString);

    void onFailure(String reason);

}
