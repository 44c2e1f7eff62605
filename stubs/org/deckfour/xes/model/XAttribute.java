// Stand-in for OpenXES (org.deckfour.xes), which no served registry offers: only what this project calls.
package org.deckfour.xes.model;

public interface XAttribute {
	String getKey();
}
