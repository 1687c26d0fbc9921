/*
 * Selects which payment implementation MPay.setPayType gives to its bridge.
 */
package com.valsalio.mpaylibrary;

public enum MPayType {
    A_LI_PAY,
    WEI_XIN_PAY,
}
