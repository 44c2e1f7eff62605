// Stand-in for OpenXES (org.deckfour.xes), which no served registry offers: only what this project calls.
package org.deckfour.xes.model.impl;

public class XAttributeTimestampImpl extends XAttributeImpl {
	/**
	 * toString is not overridden here, unlike OpenXES, which formats the date.
	 */
	private long millis;

	public XAttributeTimestampImpl(String key, long millis) {
		super(key);
		this.millis = millis;
	}

	public long getValueMillis() {
		return millis;
	}
}
