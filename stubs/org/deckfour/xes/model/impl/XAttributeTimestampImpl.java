// Stand-in for OpenXES (org.deckfour.xes), which no served registry offers: only what this project calls.
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttribute;

public class XAttributeTimestampImpl implements XAttribute {
	private String key;
	private long millis;

	public XAttributeTimestampImpl(String key, long millis) {
		this.key = key;
		this.millis = millis;
	}

	public String getKey() {
		return key;
	}

	public long getValueMillis() {
		return millis;
	}
}
