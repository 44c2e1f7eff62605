// Stand-in for OpenXES (org.deckfour.xes), which no served registry offers: only what this project calls.
package org.deckfour.xes.model.impl;

import java.util.HashMap;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeMap;

public class XAttributeMapImpl extends HashMap<String, XAttribute> implements XAttributeMap {
}
