/*
 * Checks how signatures and cluster centres are drawn: which values become labelled sub-panels and
 * which colour each value maps to.
 */
package org.ralvovik.stream.algorithms.tesseract;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TempSignatureTest {

	static String labelOf(JPanel panel, int i) {
		// Each value's sub-panel holds its JLabel as its first child.
		return ((JLabel) ((JPanel) panel.getComponent(i)).getComponent(0)).getText();
	}

	static Color colourOf(JPanel panel, int i) {
		return panel.getComponent(i).getBackground();
	}

	@Test
	void panelShowsValuesAboveThresholdInTheirColours() {
		TempSignature signature = SignatureCollectionTest.signature(Map.of("a", 0.5, "b", -1.0, "c", 0.01));
		JPanel panel = signature.toPanel(0.05);
		// c at 0.01 falls under threshold 0.05; 0.5 is halfway from white to blue, and -1.0 is
		// full red.
		assertEquals(2, panel.getComponentCount());
		assertEquals("a", labelOf(panel, 0));
		assertEquals(new Color(128, 128, 255), colourOf(panel, 0));
		assertEquals("b", labelOf(panel, 1));
		assertEquals(Color.RED, colourOf(panel, 1));
		assertEquals(Color.WHITE, signature.colormap(0.0));
	}

	@Test
	void clusterPanelAndColourShowItsCentre() {
		Cluster cluster = new Cluster();
		cluster.add(SignatureCollectionTest.signature(Map.of("a", 0.4, "b", -0.2, "c", 0.02)), 0L);
		JPanel panel = cluster.toPanel();
		assertEquals(2, panel.getComponentCount());
		assertEquals("b", labelOf(panel, 1));
		assertEquals(cluster.center().colormap(0.4), cluster.deviationColor());

		cluster.add(SignatureCollectionTest.signature(Map.of("b", -0.8)), 0L);
		// b's centre becomes -0.5, the mean of -0.2 and -0.8, and as the value farthest from zero
		// it now sets the colour.
		assertEquals(cluster.center().colormap(-0.5), cluster.deviationColor());
	}
}
