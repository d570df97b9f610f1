// Stand-in for the JD Kepler SDK: handle of a page-open request (the SDK spells it "Kelper").
package com.kepler.jd.sdk.bean;

public class KelperTask {
}
