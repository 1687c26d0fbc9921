/*
 * Verification-code check result with a status code and a rand value.
 */
package com.solnonex.mmc.model;

/**
 * 验证验证码 model
 */
public class CheckVerifyCodeModel extends MDModel{


    /**
     * status : 1
     * rand : 33
     */

    private int status;
    /**
     * Stored as text even though the sample value 33 is numeric.
     */
    private String rand;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRand(String rand) {
        this.rand = rand;
    }

    public int getStatus() {
        return status;
    }

    public String getRand() {
        return rand;
    }
}
