/*
 * End-to-end runs of Tesseract through the visualizer on synthetic logs: a jump in A-to-B time
 * must be reported as a drift, and steady times must not. Drift text is searched in the message
 * list and in drifts.txt, found under the redirected user.home.
 */
package org.ralvovik.stream.plugins.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.ralvovik.stream.algorithms.Tesseract;

class GUIStreamMinerVisualizerTest {

	/** streams 300 cases of A then B about 1 h apart, then 1000 cases about secondHours apart */
	private String mine(String name, double secondHours) throws Exception {
		Path home = Path.of("target", name).toAbsolutePath();
		// Deleted first so that a file from an earlier run can't satisfy or fail the checks.
		Files.deleteIfExists(home.resolve("Desktop/experiment/drifts.txt"));
		System.setProperty("user.home", home.toString());
		Random random = new Random(7);
		List<String> events = new ArrayList<String>();
		for (int c = 0; c < 1300; c++) {
			long a = 1_700_000_000_000L + c * 600_000L;
			// Cases start 10 min apart; B follows after 1 h for the first 300 cases and after
			// secondHours for the rest, each scaled by Gaussian noise with a 10% spread.
			long b = a + (long) ((c < 300 ? 1 : secondHours) * 3_600_000 * (1 + 0.1 * random.nextGaussian()));
			events.add(a + "," + c + ",A");
			events.add(b + "," + c + ",B");
		}
		// Every epoch value has 13 digits here, so sorting the strings sorts them by time.
		Collections.sort(events);
		List<String> lines = new ArrayList<String>();
		for (String event : events) {
			String[] fields = event.split(",");
			lines.add("case" + fields[1] + "," + fields[2] + "," + Instant.ofEpochMilli(Long.parseLong(fields[0])));
		}
		Path log = Files.write(Files.createDirectories(home).resolve("log.csv"), lines);

		GUIStreamMinerVisualizer visualizer = new GUIStreamMinerVisualizer();
		visualizer.mine(new Tesseract(visualizer), log);
		// An empty task queued behind the earlier invokeLater updates returns only after they have
		// run.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(1300, visualizer.lines.get("A -> B").size());
		String messages = visualizer.messages.toString();
		return messages + Files.readString(home.resolve("Desktop/experiment/drifts.txt"));
	}

	@Test
	void jumpInCompletionTimeIsReportedAsDrift() throws Exception {
		String found = mine("jump", 2);
		assertTrue(found.contains("DRIFT_START: Positive drift start for (A,B)"), found);
		assertTrue(found.contains("A->B"), found);
	}

	@Test
	void steadyCompletionTimeHasNoDrift() throws Exception {
		String found = mine("steady", 1);
		assertFalse(found.contains("DRIFT"), found);
		assertFalse(found.contains("A->B"), found);
	}
}
