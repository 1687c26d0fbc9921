/*
 * Holds wallet data as plain fields: a float balance, an int status and five int fields named pay,
 * service, confirm, evaluate and refund. Accessors only store and return values, so unset fields
 * read 0.
 */
package com.solnonex.mmc.model;

/**
 * 钱包数据model的封装
 */
public class WalletModel extends MDModel{

    private int status;
    /**
     * balance is a float, which holds only about seven significant decimal digits, so larger or
     * finer amounts are rounded.
     */
    private float balance;
    private int pay;
    private int service;
    private int confirm;
    private int evaluate;
    private int refund;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public void setService(int service) {
        this.service = service;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public int getStatus() {
        return status;
    }

    public float getBalance() {
        return balance;
    }

    public int getPay() {
        return pay;
    }

    public int getService() {
        return service;
    }

    public int getConfirm() {
        return confirm;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public int getRefund() {
        return refund;
    }
}
