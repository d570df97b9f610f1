/*
 * Response holder pairing an int code with a list of ObjEntity entries through getters and
 * setters; obj stays null until set.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;
import java.util.List;

public class CarLifeMenu {
    private int code;
    private List<ObjEntity> obj;

    public void setCode(int code) {
        this.code = code;
    }

    public void setObj(List<ObjEntity> obj) {
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public List<ObjEntity> getObj() {
        return obj;
    }

    public static class ObjEntity implements Serializable {
        /**
         * Boxed Integer fields, so a missing value stays null rather than 0.
         */
        public Integer type;
        public String typeName;
        public Integer subType;
    }
}
