// Stand-in for the JD Kepler SDK: extra parameters attached to a page-open request.
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
