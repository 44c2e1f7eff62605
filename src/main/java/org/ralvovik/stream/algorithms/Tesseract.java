/*
 * Streams events into a per-case table and turns each event into timed activity relations for the
 * visualizer. analyzeEvent reads the activity, case id and timestamp of the event. It lets the
 * cuckoo table return the elapsed milliseconds since each earlier activity of the same case and
 * wraps each one as a Relation. Each relation goes into the shared sorted relation list, and the
 * relation goes to the visualizer together with the list's returned value. setup must run before
 * events arrive, since analyzeEvent writes every hundredth timing through a writer that setup
 * opens, and the plugin must be a GUIStreamMinerVisualizer for the casts to succeed.
 */
package org.ralvovik.stream.algorithms;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.deckfour.xes.model.XEvent;
import org.deckfour.xes.model.XTrace;
import org.deckfour.xes.model.impl.XAttributeTimestampImpl;
import org.ralvovik.stream.algorithms.tesseract.CuckooTable;
import org.ralvovik.stream.algorithms.tesseract.Relation;
import org.ralvovik.stream.algorithms.tesseract.RelationSortedList;
import org.ralvovik.stream.annotations.OnlineAlgorithm;
import org.ralvovik.stream.config.algorithms.TesseractConfiguration;
import org.ralvovik.stream.config.fragments.StrProMParamsConfiguration;
import org.ralvovik.stream.config.interfaces.MinerConfiguration;
import org.ralvovik.stream.exceptions.ClassIsNotOnlineAlgorithmException;
import org.ralvovik.stream.plugins.OnlineMinerPlugin;
import org.ralvovik.stream.plugins.gui.GUIStreamMinerVisualizer;
import org.ralvovik.stream.utils.Utils;

@OnlineAlgorithm(name = "Tesseract", requiredConfiguration = TesseractConfiguration.class)
public class Tesseract extends OnlineMiningAlgorithm {
	long statTimes = 0;
	long statNumberOfEvents = 0;

	private StrProMParamsConfiguration config;

	private int testCounter = 0;
	private Long testTimer = 500000L;
	private int testDrift = 0;
	private int testDriftPeriod = 1000;
	private Double testFactor = 0.0;
	private int start = 0;
	private Double lastFactor = 0.0;
	private Double noise = 0.0;
	private int counter = 0;
	private BufferedWriter noiseSlopeLog;
	private BufferedWriter processingTimeLog;
	/**
	 * Starts true, so every DRIFT_START message from the first one on writes a line ending in
	 * ",0,1".
	 */
	private boolean driftDetected = true;
	
	private int openCases = 0;

	Random rand = new Random();
	
	private long testProcessTime = 0;
	private int testProcessTimeCounter = 0;

	/**
	 * 50 buckets of 10 slots each, so at most 500 open cases are held at once.
	 */
	CuckooTable cTab = new CuckooTable(50, 10);
	/**
	 * Receives this instance; the same list collects the relations from every case.
	 */
	RelationSortedList relSortList = new RelationSortedList(this);

	/**
	 * Default constructor does nothing
	 */
	public Tesseract() {
		super();
	}

	/**
	 * constructor which initializes
	 * 
	 * @param plugin
	 *            GUIStreamMinerVisualizer visual interface to draw plots
	 */
	public Tesseract(OnlineMinerPlugin plugin) throws ClassIsNotOnlineAlgorithmException {
		super(plugin);

	}

	/**
	 * opens the experiment log files; the configuration is not used
	 * 
	 * @param configuration
	 *            MinerConfiguration miner configuration settings
	 */
	@Override
	public void setup(MinerConfiguration configuration) {
		// for exp
		try {
			String path = System.getProperty("user.home") + "/Desktop/experiment";
			File dir = new File(path);
			dir.mkdirs();
			// Both writers append, so lines from earlier runs stay in the files.
			noiseSlopeLog = new BufferedWriter(new FileWriter(path + "/noiseslope.txt", true));
			processingTimeLog = new BufferedWriter(new FileWriter(path + "/processingTime.txt", true));
		} catch (IOException ioe) {
			// If opening fails, the writers stay null.
			ioe.printStackTrace();
		}
	}
	
	@Override
	protected void analyzeEvent(XTrace trace, boolean isTraceStart, boolean isTraceComplete) {
	
		// The event analyzed is taken as the first element of the trace.
		XEvent event = trace.get(0);
		String activityName = Utils.getActivityName(event);
		String caseId = Utils.getCaseID(trace);
		// Assumes every event carries a time:timestamp attribute of this implementation type, read
		// as epoch milliseconds.
		Long timestamp = ((XAttributeTimestampImpl) event.getAttributes().get("time:timestamp")).getValueMillis();
	
		// This local shadows the field start, so the delay computed in log is not affected here.
		long start = System.nanoTime();
		// Returns null for a case the table did not hold yet, otherwise elapsed times keyed by
		// earlier activity.
		HashMap<String, Double> completionTimes = cTab.add(caseId, activityName, timestamp);
		long end = System.nanoTime();
		long totalTime = end - start;
		
		// write the average processing time of every 100 events
		if (testProcessTimeCounter >= 99) {
			testProcessTimeCounter = 0;
			testProcessTime += totalTime;
			try {
				processingTimeLog.write(Double.toString(testProcessTime / 100.0));
				processingTimeLog.newLine();
				processingTimeLog.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			testProcessTime = 0;
		} else {
			testProcessTimeCounter++;
			testProcessTime += totalTime;
		}
		
		// Deleting after the add lets the completing event still yield its relations before the
		// case's slot is freed.
		if (isTraceComplete) {
			cTab.delete(caseId);
		}

		if (completionTimes != null) {
			for (Map.Entry<String,Double> x : completionTimes.entrySet()) {
				// Example: A at 1000 ms and then B at 4000 ms in one case gives Relation(A, B,
				// 3000.0).
				Relation r = new Relation(x.getKey(), activityName, x.getValue());
				Double d = relSortList.add(r, timestamp);
				((GUIStreamMinerVisualizer) plugin).update(r, d);
			}
			
			
		}
	}
	
	public void log (String component, String message) {
		// for exp
		if (driftDetected) {
			// These lines carry the noise and slope with a zero delay and a trailing 1.
			if (component.equals("DRIFT_START")) {
				Double slope = testDrift * testFactor;
				try {
					noiseSlopeLog.write(noise + "," + slope.toString() + ",0,1");
					noiseSlopeLog.newLine();
					noiseSlopeLog.flush();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		if (lastFactor != testFactor) {
			lastFactor = testFactor;
			Double slope = testDrift * testFactor;
			// With the field defaults start 0 and testDriftPeriod 1000, delay is 0 - 1000 - 50 =
			// -1050.
			Integer delay = start - testDriftPeriod - 50;
			// Only a nonzero slope is logged; with the default testDrift of 0, the slope is 0.
			if (slope != 0 && component.equals("DRIFT_START")) {
				driftDetected = true;
				// write noise, slope, drift delay
				try {
					noiseSlopeLog.write(noise + "," + slope.toString() + "," + delay.toString() + ",0");
					noiseSlopeLog.newLine();
					noiseSlopeLog.flush();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		((GUIStreamMinerVisualizer) plugin).log(component, message);
	}

	@Override
	protected void updateModel() {
		
	}

	@Override
	protected double computeFitness() {
		return 0;
	}

	@Override
	protected double computePrecision() {
		return 0;
	}

	@Override
	public long getAvgProcessTime() {
		return 0;
	}


}
