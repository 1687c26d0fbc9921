/*
 * Wraps a Class reference in a Serializable holder; java.lang.Class is itself serializable.
 */
package com.solnonex.mmc.model;

import java.io.Serializable;

/**
 * 传递的class 的 model
 */

public class ClassContainerModel implements Serializable {

    private Class clazz;

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }
}
