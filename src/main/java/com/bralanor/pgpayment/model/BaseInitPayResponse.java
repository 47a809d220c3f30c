/*
 * Abstract, empty base for init-pay response types; it holds no state.
 */
package com.bralanor.pgpayment.model;

public abstract class BaseInitPayResponse  {
}
