/*
 * Swing window for a streaming run: the top pane plots one line of values per relation, and the
 * bottom pane lists component messages. update and log may be called from the mining thread. Both
 * hand their change to the event dispatch thread with invokeLater, so lines and messages are only
 * touched there, where painting reads them. main shows the frame, then mines the CSV named by
 * args[0] on the calling thread.
 */
package org.ralvovik.stream.plugins.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.ralvovik.stream.algorithms.Tesseract;
import org.ralvovik.stream.algorithms.tesseract.Relation;
import org.ralvovik.stream.annotations.OnlineAlgorithm;
import org.ralvovik.stream.plugins.OnlineMinerPlugin;

/**
 * draws one line per relation and lists the messages of the algorithm
 */
public class GUIStreamMinerVisualizer extends OnlineMinerPlugin {
	/**
	 * Insertion order keeps each relation's colour the same across repaints.
	 */
	final Map<String, List<Double>> lines = new LinkedHashMap<String, List<Double>>();
	final DefaultListModel<String> messages = new DefaultListModel<String>();
	final JPanel plot = new JPanel() {
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Both start at 1, so the divisions below never divide by zero and values within ±1
			// keep their true scale.
			int longest = 1;
			double highest = 1;
			for (List<Double> values : lines.values()) {
				longest = Math.max(longest, values.size());
				for (Double value : values) {
					highest = Math.max(highest, Math.abs(value));
				}
			}
			int middle = getHeight() / 2;
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(0, middle, getWidth(), middle);
			int line = 0;
			for (Map.Entry<String, List<Double>> entry : lines.entrySet()) {
				// Hue advances 0.17 per relation, and HSB hue wraps past 1.
				g.setColor(Color.getHSBColor(line++ * 0.17f, 0.9f, 0.8f));
				int x = 0;
				int y = middle;
				List<Double> values = entry.getValue();
				for (int i = 0; i < values.size(); i++) {
					// Leaves 100 px on the right for labels: with width 1000, longest 10 and i 5,
					// x is 450.
					int nextX = i * (getWidth() - 100) / longest;
					// Values are placed around the middle line with a 10 px margin; 0.5 with
					// highest 1 lands halfway up the top half.
					int nextY = (int) (middle - values.get(i) / highest * (middle - 10));
					if (i > 0) {
						g.drawLine(x, y, nextX, nextY);
					}
					x = nextX;
					y = nextY;
				}
				g.drawString(entry.getKey(), x + 5, y);
			}
		}
	};
	final JSplitPane content = new JSplitPane(JSplitPane.VERTICAL_SPLIT, plot,
			new JScrollPane(new JList<String>(messages)));

	public GUIStreamMinerVisualizer() {
		plot.setBackground(Color.WHITE);
		// The plot gets 70% of any extra height when the window is resized.
		content.setResizeWeight(0.7);
	}

	public void update(Relation r, Double d) {
		SwingUtilities.invokeLater(() -> {
			lines.computeIfAbsent(r.a + " -> " + r.b, k -> new ArrayList<Double>()).add(d);
			plot.repaint();
		});
	}

	public void log(String component, String message) {
		SwingUtilities.invokeLater(() -> messages.addElement(component + ": " + message));
	}

	public static void main(String[] args) throws Exception {
		GUIStreamMinerVisualizer visualizer = new GUIStreamMinerVisualizer();
		Tesseract tesseract = new Tesseract(visualizer);
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame(Tesseract.class.getAnnotation(OnlineAlgorithm.class).name());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(visualizer.content);
			frame.setSize(1000, 700);
			frame.setVisible(true);
		});
		visualizer.mine(tesseract, Path.of(args[0]));
	}
}
