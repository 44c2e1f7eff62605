/*
 * Base for streaming miners. processEvent passes each event to analyzeEvent and then to
 * updateModel, in that order. The constructor that takes a plugin refuses any runtime class
 * without @OnlineAlgorithm. setup receives the configuration that the plugin builds before any
 * event arrives.
 */
package org.ralvovik.stream.algorithms;

import org.deckfour.xes.model.XTrace;
import org.ralvovik.stream.annotations.OnlineAlgorithm;
import org.ralvovik.stream.config.interfaces.MinerConfiguration;
import org.ralvovik.stream.exceptions.ClassIsNotOnlineAlgorithmException;
import org.ralvovik.stream.plugins.OnlineMinerPlugin;

public abstract class OnlineMiningAlgorithm {
	protected OnlineMinerPlugin plugin;

	/**
	 * Skips the annotation check and leaves plugin null.
	 */
	public OnlineMiningAlgorithm() {
	}

	public OnlineMiningAlgorithm(OnlineMinerPlugin plugin) throws ClassIsNotOnlineAlgorithmException {
		// getClass() is the runtime subclass, and the annotation is not @Inherited, so each
		// subclass needs its own @OnlineAlgorithm.
		if (!getClass().isAnnotationPresent(OnlineAlgorithm.class)) {
			throw new ClassIsNotOnlineAlgorithmException(getClass());
		}
		this.plugin = plugin;
	}

	public abstract void setup(MinerConfiguration configuration);

	/**
	 * hands one event, as a trace of one event, to the algorithm
	 */
	public void processEvent(XTrace trace, boolean isTraceStart, boolean isTraceComplete) {
		analyzeEvent(trace, isTraceStart, isTraceComplete);
		updateModel();
	}

	protected abstract void analyzeEvent(XTrace trace, boolean isTraceStart, boolean isTraceComplete);

	protected abstract void updateModel();

	protected abstract double computeFitness();

	protected abstract double computePrecision();

	public abstract long getAvgProcessTime();
}
