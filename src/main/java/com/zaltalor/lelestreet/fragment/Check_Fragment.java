package com.zaltalor.lelestreet.fragment;

/**
 * My posts in review (Self_fabiao's second tab).
 */
public class Check_Fragment extends Publish_Fragment {
    public Check_Fragment() {
        state = 0;
    }
}
