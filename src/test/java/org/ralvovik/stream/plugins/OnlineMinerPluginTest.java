/*
 * Checks OnlineMinerPlugin's call order with a recording algorithm. setup runs once with the
 * configuration from the annotation, then analyzeEvent and updateModel run for each CSV line with
 * the right start and end flags. A subclass lacking its own annotation is refused.
 */
package org.ralvovik.stream.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.deckfour.xes.model.XTrace;
import org.junit.jupiter.api.Test;
import org.ralvovik.stream.algorithms.OnlineMiningAlgorithm;
import org.ralvovik.stream.annotations.OnlineAlgorithm;
import org.ralvovik.stream.config.algorithms.TesseractConfiguration;
import org.ralvovik.stream.config.interfaces.MinerConfiguration;
import org.ralvovik.stream.exceptions.ClassIsNotOnlineAlgorithmException;
import org.ralvovik.stream.utils.Utils;

class OnlineMinerPluginTest {

	@OnlineAlgorithm(name = "Recorder", requiredConfiguration = TesseractConfiguration.class)
	static class Recorder extends OnlineMiningAlgorithm {
		/**
		 * Each call appends one string, so the list shows the call order.
		 */
		List<String> seen = new ArrayList<String>();

		Recorder(OnlineMinerPlugin plugin) throws ClassIsNotOnlineAlgorithmException {
			super(plugin);
		}

		public void setup(MinerConfiguration configuration) {
			seen.add("setup " + configuration.getClass().getSimpleName());
		}

		protected void analyzeEvent(XTrace trace, boolean isTraceStart, boolean isTraceComplete) {
			seen.add(Utils.getCaseID(trace) + " " + Utils.getActivityName(trace.get(0)) + " " + isTraceStart + " "
					+ isTraceComplete);
		}

		protected void updateModel() {
			seen.add("update");
		}

		protected double computeFitness() {
			return 0;
		}

		protected double computePrecision() {
			return 0;
		}

		public long getAvgProcessTime() {
			return 0;
		}
	}

	static class NotAnnotated extends Recorder {
		NotAnnotated(OnlineMinerPlugin plugin) throws ClassIsNotOnlineAlgorithmException {
			super(plugin);
		}
	}

	@Test
	void streamsEachLineWithTheStartAndEndOfItsCase() throws Exception {
		// Creates target when it is absent and overwrites plugin-log.csv on each run.
		Path log = Files.write(Files.createDirectories(Path.of("target")).resolve("plugin-log.csv"),
				List.of("c1,A,2026-01-01T10:00:00Z", "c2,A,2026-01-01T10:05:00Z", "c1,B,2026-01-01T11:00:00Z"));
		OnlineMinerPlugin plugin = new OnlineMinerPlugin();
		Recorder recorder = new Recorder(plugin);
		plugin.mine(recorder, log);
		// c1 A is c1's first line but not its last, c2's only line is both, and c1 B ends c1; each
		// event is followed by update.
		assertEquals(List.of("setup TesseractConfiguration", "c1 A true false", "update", "c2 A true true", "update",
				"c1 B false true", "update"), recorder.seen);
	}

	@Test
	void algorithmWithoutAnnotationIsRefused() {
		assertThrows(ClassIsNotOnlineAlgorithmException.class, () -> new NotAnnotated(new OnlineMinerPlugin()));
	}
}
