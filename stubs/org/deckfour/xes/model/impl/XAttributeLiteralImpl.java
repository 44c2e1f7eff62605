// Stand-in for OpenXES (org.deckfour.xes), which no served registry offers: only what this project calls.
package org.deckfour.xes.model.impl;

public class XAttributeLiteralImpl extends XAttributeImpl {
	private String value;

	public XAttributeLiteralImpl(String key, String value) {
		super(key);
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
