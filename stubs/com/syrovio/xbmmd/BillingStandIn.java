/*
 * Prints the code and credits nothing.
 */
package com.syrovio.xbmmd;

/**
 * Billing stand-in: a desktop has no phone payment service. Asked to pay a pack's code, it says so
 * and answers unpaid, crediting nothing.
 */
public class BillingStandIn implements Message {
	@Override
	public void pay(String code) {
		System.out.println("Billing stand-in: asked to pay " + code + ": unpaid, nothing credited");
	}
}
