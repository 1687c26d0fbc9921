package com.solnonex.mmc.model;

import java.io.Serializable;

/**
 * 传递的class 的 model
 */

public class ClassContainerModel implements Serializable {

    /**
     * Class is itself Serializable, so this wrapper serializes without extra handling.
     */
    private Class s;

    public Class getS() {
        return s;
    }

    public void setS(Class s) {
        this.s = s;
    }
}
