/*
 * Empty base type for checkout data; it declares no fields or behaviour.
 */
package com.bralanor.pgpayment.model;

public class BaseCheckoutData {
}
