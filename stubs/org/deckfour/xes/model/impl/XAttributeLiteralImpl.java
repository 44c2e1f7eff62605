// Stand-in for OpenXES (org.deckfour.xes), which no served registry offers: only what this project calls.
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttribute;

public class XAttributeLiteralImpl implements XAttribute {
	private String key;
	private String value;

	public XAttributeLiteralImpl(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return value;
	}
}
