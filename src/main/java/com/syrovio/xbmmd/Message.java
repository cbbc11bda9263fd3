/*
 * Freegemas keeps the implementation in its static message field.
 */
package com.syrovio.xbmmd;

/** The bridge to the phone's payment service. */
public interface Message {
	/** One pay code per diamond pack, indexed by ShopState.BUY_2 to BUY_8. */
	String[] payCod = { "BUY_2", "BUY_4", "BUY_6", "BUY_8" };

	void pay(String code);
}
