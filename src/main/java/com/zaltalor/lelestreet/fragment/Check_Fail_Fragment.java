package com.zaltalor.lelestreet.fragment;

/**
 * My posts that failed review (Self_fabiao's third tab).
 */
public class Check_Fail_Fragment extends Publish_Fragment {
    public Check_Fail_Fragment() {
        state = 2;
    }
}
