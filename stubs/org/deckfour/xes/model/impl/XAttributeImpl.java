// Stand-in for OpenXES (org.deckfour.xes), which no served registry offers: only what this project calls.
package org.deckfour.xes.model.impl;

import org.deckfour.xes.model.XAttribute;

public abstract class XAttributeImpl implements XAttribute {
	private String key;

	protected XAttributeImpl(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
