/*
 * Maps labels to signed values and offers summary scores over them plus a Swing panel showing each
 * label on a colour that encodes its value. Each score divides by the entry count, so an empty
 * signature yields NaN.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TempSignature extends TreeMap<String, Double> {
	/**
	 * Cut-off for sizePruned; toPanel(Double) uses its own parameter instead.
	 */
	private Double threshold = 0.66;

	public JPanel toPanel() {
		// Threshold 0 shows every entry with a non-zero value.
		return toPanel(0.0);
	}

	public JPanel toPanel(Double threshold) {
		JPanel panel = new JPanel();

		for (Map.Entry<String, Double> entry : this.entrySet()) {
			if (Math.abs(entry.getValue()) > threshold) {
				JLabel label = new JLabel(entry.getKey());
				JPanel subpanel = new JPanel();
				subpanel.add(label);
				subpanel.setBackground(colormap(entry.getValue()));
				panel.add(subpanel);
			}
		}
		return panel;
	}

	/**
	 * Positive values shade toward blue, negative toward red, by |value|*255; 0.5 gives
	 * (128,128,255). Values must lie within -1..1, since Color rejects components outside 0..255.
	 */
	public Color colormap(Double value) {
		int red = 255;
		int green = 255;
		int blue = 255;

		int factor = (int) (Math.abs(value) * 255.0);

		if (value < 0.0) {
			green -= factor;
			blue -= factor;
		} else {
			red -= factor;
			green -= factor;
		}

		return new Color(red, green, blue);
	}

	public Double max() {
		Double max = 0.0;
		for (Map.Entry<String, Double> entry : this.entrySet()) {
			max = Math.max(Math.abs(entry.getValue()), max);
		}
		return max;
	}

	public Double magnitude() {
		double sum = 0;
		for (double d : this.values()) {
			sum += d * d;
		}
		return Math.sqrt(sum);
	}

	public Double scoreAbs() {
		Double score = 0.0;
		for (Map.Entry<String, Double> entry : this.entrySet()) {
			score += entry.getValue();
		}
		return Math.abs(score / this.entrySet().size());
	}

	public Double score1() {
		Double score = 0.0;
		for (Map.Entry<String, Double> entry : this.entrySet()) {
			score += Math.abs(entry.getValue());
		}
		return (score / this.entrySet().size());
	}

	public Double score2() {
		Double score = 0.0;
		for (Map.Entry<String, Double> entry : this.entrySet()) {
			score += entry.getValue() * entry.getValue();
		}
		// Euclidean norm divided by the entry count, not by its square root.
		return Math.sqrt(score) / this.entrySet().size();
	}

	public Integer sizePruned() {
		Integer count = 0;
		// Returns zero early; the loop would find no entry above the cut-off anyway.
		if (max() < threshold)
			return 0;
		for (Map.Entry<String, Double> entry : this.entrySet()) {
			if (Math.abs(entry.getValue()) > threshold)
				count++;
		}
		return count;
	}
}
