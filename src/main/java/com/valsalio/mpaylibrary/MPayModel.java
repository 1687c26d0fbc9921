/*
 * Payment parameter holder passed through setPayParam; it declares no fields.
 */
package com.valsalio.mpaylibrary;

public class MPayModel {
}
