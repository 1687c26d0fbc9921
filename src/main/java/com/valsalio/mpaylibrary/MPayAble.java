/*
 * Payment contract: register a result listener, supply parameters, start payment; MPay implements
 * it.
 */
package com.valsalio.mpaylibrary;

public interface MPayAble {

    void setOnPayListener(MPayListener mPayListener);

    void setPayParam(MPayModel mPayModel);

    void pay();
}
