/*
 * Summarizes a stream of TempSignature points as per-key linear and squared sums plus a weight and
 * a last-update time. Before each add, all stats fade by 2^(-lambda*dt), so center, which is
 * linear/weight, favours recent points. dist measures Euclidean distance from that center,
 * counting absent keys as 0.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.awt.Color;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JPanel;

// incremental clustering relies on growing (and decaying) clusters
public class Cluster {
	// sufficient statistics for incremental clusters
	private TempSignature linear;
	private TempSignature squared;
	/**
	 * Decayed count of added signatures; each add contributes 1.0.
	 */
	private Double weight;
	private Long timestamp;
	private Double lambda;  // fading tuning parameter
	/**
	 * Linear values whose magnitude fades below threshold*0.1 = 0.066 are dropped in decay.
	 */
	private Double threshold;

	public Cluster() {
		linear = new TempSignature();
		squared = new TempSignature();
		weight = 0.0;
		timestamp = 0L;
		lambda = 0.01;
		threshold = 0.66;
	}

	/**
	 * Fresh maps are filled, so later decays of the clone leave this cluster untouched; lambda and
	 * threshold take the constructor defaults.
	 */
	public Cluster deepClone() {
		Cluster clone = new Cluster();
		clone.linear.putAll(this.linear);
		clone.squared.putAll(this.squared);
		clone.weight = this.weight;
		clone.timestamp = this.timestamp;
		return clone;
	}

	public TempSignature center() {
		TempSignature center = new TempSignature();
		for (Map.Entry<String,Double> entry : linear.entrySet()) {
			// Example: points 0.2 and 0.4 for key A at the same time give linear 0.6 and weight 2,
			// so the center is 0.3.
			Double value = entry.getValue()/weight;
			center.put(entry.getKey(), value);
		}
		return center;
	}
	
	Double radius() {
		Double result = Math.sqrt(squared.magnitude()/weight - Math.pow(linear.magnitude()/weight, 2));
		// A NaN result, as from 0/0 at weight 0 or a negative value under the root, is reported as
		// 0.
		if (result.isNaN()) {
			return 0.0;
		}
		return result;
	}
	Double decayFunc(Double t) {
		// With lambda 0.01 the factor halves every 100 time units: a gap of 100 gives 2^-1 = 0.5,
		// and a gap of 50 gives about 0.707.
		return Math.pow(2, -lambda*t);
	}
	Double decayFunc(Long t) {
		return this.decayFunc(t.doubleValue());
	}
	void decay(Long timestamp) {
		if (this.timestamp == timestamp) {
			return;
		}
		HashSet<String> toRemove = new HashSet<String>();
		Double decayFactor = decayFunc(timestamp - this.timestamp);
		for (Map.Entry<String, Double> entry: this.linear.entrySet()) {			
			entry.setValue(entry.getValue()*decayFactor);
			// Removal is judged on the linear value alone but drops the key from both maps, so
			// both maps keep the same keys.
			if (Math.abs(entry.getValue()) < this.threshold*0.1) {
		 		toRemove.add(entry.getKey());
			}
		}
		for (Map.Entry<String, Double> entry: this.squared.entrySet()) {
			entry.setValue(entry.getValue()*decayFactor);
		}
		this.weight *= decayFactor;
		this.timestamp = timestamp;
		
		// Keys are removed only after both loops, because removing them while iterating the maps
		// would break the iteration.
		for (String key : toRemove) {
			this.linear.remove(key);
			this.squared.remove(key);
		}
	}
	void add(TempSignature tempsig, Long timestamp) {
		// Old stats are faded to the new time first, so the new point enters with full weight 1.
		this.decay(timestamp);
		for (Map.Entry<String,Double> entry: tempsig.entrySet()) {
			String key = entry.getKey();
			Double prevLin = this.linear.get(key);
			Double prevSq = this.squared.get(key);
			if (prevLin == null) {
				prevLin = 0.0;
				prevSq = 0.0;
			}
			Double value = entry.getValue();
			// Only checked when assertions are enabled.
			assert(Math.abs(value) < 1.0);
			
			this.linear.put(key, prevLin + value);
			this.squared.put(key, prevSq + value*value);
		}
		this.weight += 1.0;
		this.timestamp = timestamp;
	}
	/**
	 * Example: center {A:0.3} and signature {A:0.1, B:0.2} give sqrt(0.04 + 0.04), which is about
	 * 0.283.
	 */
	public Double dist(TempSignature tempsig) {
		Double dist = 0.0;
		TempSignature center = this.center();
		for (Map.Entry<String,Double> entry: tempsig.entrySet()) {
			Double coord = center.get(entry.getKey());
			Double distDim;
			if (coord != null) {
				distDim = (entry.getValue() - coord);
				dist += distDim*distDim;
			} else {
				distDim = entry.getValue();
				dist += distDim*distDim;
			}
		}
		// Center keys the signature lacks count as the signature having 0 there.
		for (Map.Entry<String,Double> entry: center.entrySet()) {
			if (tempsig.get(entry.getKey()) == null) {
				Double distDim = entry.getValue();
				dist += distDim*distDim;
			}
		}
		return Math.sqrt(dist);
	}
	public Double weight() {
		return this.weight;
	}
	public void addWeight(Double weight) {
		this.weight += weight;
	}
	public Long time() {
		return this.timestamp;
	}

	public JPanel toPanel() {
		return center().toPanel(0.05);
	}
	/**
	 * Averages the center values above 0.05 and the magnitudes of those below -0.05, then colours
	 * by the larger average, negated for the red side. Example: {0.2, 0.4, -0.1} gives blue 0.3
	 * and red 0.1, so the result is colormap(0.3); ties go to blue.
	 */
	public Color deviationColor() {
		Double red = 0.0;
		Double blue = 0.0;
		Double redCount = 0.0;
		Double blueCount = 0.0;
		TempSignature sig = this.center();
		for (Double value : sig.values()) {
			if (value > 0.05) {
				blue += value;
				blueCount += 1;
			} else if (value < -0.05) {
				red -= value;
				redCount += 1;
			} 
		}
		if (blueCount > 0) {
			blue /= blueCount;
		}
		if (redCount > 0) {
			red /= redCount;
		}
		if (red > blue) {
			return sig.colormap(-red);
		} else {
			return sig.colormap(blue);
		}
	}

}
