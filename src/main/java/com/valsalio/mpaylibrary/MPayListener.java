/*
 * Payment result callback with confirm, failure and success outcomes, each receiving a result
 * string.
 */
package com.valsalio.mpaylibrary;

/**
 * 支付
 */
public interface MPayListener {

    void onConfirm(String resultInfo);

    void onFailure(String resultInfo);

    void onSuccess(String resultInfo);
}
