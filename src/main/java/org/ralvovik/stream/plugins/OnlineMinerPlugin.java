/*
 * Feeds an algorithm a CSV log one event at a time. mine first builds the configuration named by
 * the algorithm's annotation and calls setup. It then reads every line into memory, noting the
 * index of each case's last line. A second pass wraps each line in a one-event trace and calls
 * processEvent, with flags marking the case's first and last line.
 */
package org.ralvovik.stream.plugins;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.deckfour.xes.model.XAttribute;
import org.deckfour.xes.model.XAttributeMap;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeLiteralImpl;
import org.deckfour.xes.model.impl.XAttributeMapImpl;
import org.deckfour.xes.model.impl.XAttributeTimestampImpl;
import org.deckfour.xes.model.impl.XEventImpl;
import org.deckfour.xes.model.impl.XTraceImpl;
import org.ralvovik.stream.algorithms.OnlineMiningAlgorithm;
import org.ralvovik.stream.annotations.OnlineAlgorithm;

/**
 * runs one online algorithm on an event log: a CSV file with one event a line,
 * case,activity,timestamp (ISO-8601), streamed in file order
 */
public class OnlineMinerPlugin {

	public void mine(OnlineMiningAlgorithm algorithm, Path csvFile) throws Exception {
		// getAnnotation returns null for an unannotated class, so the next line would then throw
		// NullPointerException.
		OnlineAlgorithm annotation = algorithm.getClass().getAnnotation(OnlineAlgorithm.class);
		algorithm.setup(annotation.requiredConfiguration().getDeclaredConstructor().newInstance());

		List<String[]> events = new ArrayList<String[]>();
		Map<String, Integer> lastLine = new HashMap<String, Integer>();
		for (String line : Files.readAllLines(csvFile)) {
			// A plain split means fields cannot hold commas, and fields[2] must be a text that
			// Instant.parse accepts.
			String[] fields = line.split(",");
			// Later lines overwrite earlier ones, so for cases c1, c2, c1 the map ends as c1→2,
			// c2→1.
			lastLine.put(fields[0], events.size());
			events.add(fields);
		}
		Set<String> started = new HashSet<String>();
		for (int i = 0; i < events.size(); i++) {
			String[] fields = events.get(i);
			XTrace trace = new XTraceImpl(attributes(new XAttributeLiteralImpl("concept:name", fields[0])));
			trace.add(new XEventImpl(attributes(new XAttributeLiteralImpl("concept:name", fields[1]),
					new XAttributeTimestampImpl("time:timestamp", Instant.parse(fields[2]).toEpochMilli()))));
			algorithm.processEvent(trace, started.add(fields[0]), lastLine.get(fields[0]) == i);
		}
	}

	private static XAttributeMap attributes(XAttribute... attributes) {
		XAttributeMap map = new XAttributeMapImpl();
		for (XAttribute attribute : attributes) {
			map.put(attribute.getKey(), attribute);
		}
		return map;
	}
}
