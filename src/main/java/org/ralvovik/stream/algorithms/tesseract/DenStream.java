/*
 * Clusters a stream of TempSignature points, keeping potential clusters in a labelled map and
 * outlier clusters in a set. Each update converts the time to hours, places the point with merge,
 * then decays every cluster. It then drops potential clusters weighing under beta*mu and outliers
 * weighing under a time-dependent bound. refineResults then joins potential clusters with nearby
 * centers into combined clusters labelled "C" plus a group id, and sets meanWeight as a side
 * effect.
 */
package org.ralvovik.stream.algorithms.tesseract;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DenStream {
	/**
	 * Outliers leave this set for potentialCluster in merge once their weight exceeds beta*mu.
	 */
	Set<Cluster> outlierCluster = new HashSet<Cluster>();
	/**
	 * Keys are decimal strings of nextClusterId, so the TreeMap orders them as text, with "10"
	 * before "2".
	 */
	public TreeMap<String, Cluster> potentialCluster = new TreeMap<String, Cluster>();

	private Double eps = 0.03;
	private Double beta = 0.5;
	private Double mu = 2.0;
	private Double lambda = 0.01;
	public Double meanWeight = 0.0;

	private Integer nextClusterId = 0;

	private Integer updateCount = 0;

	/**
	 * Derived at construction from lambda, beta and mu, which are declared above it and so already
	 * hold their values.
	 */
	Integer Tp = (int) Math.ceil((1.0 / lambda) * Math.log((beta * mu) / (beta * mu - 1.0)));

	public void update(TempSignature tempsig, Long timestamp) {
		updateCount++;
		// convert to hours
		timestamp /= (60 * 1000 * 60);
		// Merging comes before decay, so the cluster that just took the point is decayed to the
		// same timestamp.
		merge(tempsig, timestamp);
		System.out.println(timestamp % Tp);

		Iterator<Cluster> it = potentialCluster.values().iterator();
		while (it.hasNext()) {
			Cluster cluster = it.next();
			cluster.decay(timestamp);
			System.out.println("weight " + cluster.weight());
			if (cluster.weight() < beta * mu) {
				// Removing through the iterator avoids a ConcurrentModificationException from
				// changing the map mid-loop.
				it.remove();
			}
		}

		Iterator<Cluster> it2 = outlierCluster.iterator();
		while (it2.hasNext()) {
			Cluster cluster = it2.next();
			cluster.decay(timestamp);

			// zeta is (2^(-lambda*(t - t0 + Tp)) - 1) / (2^(-lambda*Tp) - 1), with t0 the
			// cluster's time().
			Double zeta = Math.pow(2, -lambda * (timestamp - cluster.time() + Tp)) - 1;
			zeta /= Math.pow(2, -lambda * Tp) - 1;

			if (cluster.weight() < zeta) {
				it2.remove();
			}
		}

		System.out.println("-----------------------------------------------------------------------------");
		System.out.println("Anzahl Cluster: " + potentialCluster.size() + "  " + outlierCluster.size());
		System.out.println("Tp: " + Tp);

		Integer i1 = 0;
		for (Iterator<Cluster> it3 = potentialCluster.values().iterator(); it3.hasNext();) {
			Cluster cluster = it3.next();
			System.out.println(++i1 + " [" + cluster.weight() + "]: " + cluster.center());
		}
	}

	/**
	 * Tries potential clusters first, then outliers, else opens a new outlier. Each try takes the
	 * nearest cluster by dist and tests the point on a deep clone, so the real cluster changes
	 * only if the clone's radius stays within eps.
	 */
	public void merge(TempSignature tempsig, Long timestamp) {
		{
			Cluster nearestCluster = null;
			Double bestDistance = Double.MAX_VALUE;
			for (Iterator<Cluster> it = potentialCluster.values().iterator(); it.hasNext();) {
				Cluster cluster = it.next();
				Double dist = cluster.dist(tempsig);
				if (dist < bestDistance) {
					nearestCluster = cluster;
					bestDistance = dist;
				}
			}

			if (nearestCluster != null) {
				Cluster clone = nearestCluster.deepClone();
				clone.add(tempsig, timestamp);

				if (clone.radius() <= eps) {
					nearestCluster.add(tempsig, timestamp);
					return;
				}
			}
		}

		{
			Cluster nearestCluster = null;
			Double bestDistance = Double.MAX_VALUE;
			for (Iterator<Cluster> it = outlierCluster.iterator(); it.hasNext();) {
				Cluster cluster = it.next();
				Double dist = cluster.dist(tempsig);
				if (dist < bestDistance) {
					nearestCluster = cluster;
					bestDistance = dist;
				}
			}

			if (nearestCluster != null) {
				Cluster clone = nearestCluster.deepClone();
				clone.add(tempsig, timestamp);

				if (clone.radius() <= eps) {
					nearestCluster.add(tempsig, timestamp);
					// The clone's weight reflects the same addition made to the real cluster; a
					// promoted cluster gets a fresh label.
					if (clone.weight() > beta * mu) {
						outlierCluster.remove(nearestCluster);
						potentialCluster.put("" + nextClusterId++, nearestCluster);
					}
					return;
				}
			}
		}

		// Create new outlier cluster
		Cluster newCluster = new Cluster();
		newCluster.add(tempsig, timestamp);
		outlierCluster.add(newCluster);
	}

	/**
	 * Links labels whose centers lie closer than 1.1, merges linked labels into group ids, then
	 * folds each group into one cluster. Members after the first of a group are decayed in place,
	 * so potentialCluster itself changes.
	 */
	public TreeMap<String, Cluster> refineResults() {

		TreeMap<String, HashSet<String>> reachability = new TreeMap<String, HashSet<String>>();
		for (String label : potentialCluster.keySet()) {
			reachability.put(label, new HashSet<String>());
		}

		Long newestTimestamp = 0l;
		meanWeight = 0.0;

		for (Iterator<Map.Entry<String, Cluster>> it1 = potentialCluster.entrySet().iterator(); it1.hasNext();) {
			Map.Entry<String, Cluster> e1 = it1.next();
			meanWeight += e1.getValue().weight();
			if (e1.getValue().time() > newestTimestamp) {
				newestTimestamp = e1.getValue().time();
			}

			String label = e1.getKey();
			HashSet<String> neighbors = new HashSet<String>();

			for (Iterator<Map.Entry<String, Cluster>> it2 = potentialCluster.entrySet().iterator(); it2.hasNext();) {
				Map.Entry<String, Cluster> e2 = it2.next();

				if (e1.getValue().dist(e2.getValue().center()) < 1.1) {
					neighbors.add(e2.getKey());
				}
			}
			reachability.put(label, neighbors);
		}

		// With no potential clusters this divides 0.0 by 0 and meanWeight becomes NaN.
		meanWeight /= potentialCluster.size();
		System.out.println("reach: " + reachability);

		Integer indexer = 0;
		HashMap<String, Integer> clustering = new HashMap<String, Integer>();
		String[] keys = reachability.keySet().toArray(new String[reachability.size()]);
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			// A label enters clustering only when it appears in some neighbor set, as itself or as
			// another's neighbor.
			Integer value = clustering.get(key);
			if (value == null) {
				value = indexer++;
			}

			for (String neighbor : reachability.get(key)) {
				Integer old = clustering.get(neighbor);
				if (old != null && !old.equals(value)) {
					// join the two clusters under the lower id
					Integer from = Math.max(old, value);
					value = Math.min(old, value);
					for (Map.Entry<String, Integer> e : clustering.entrySet()) {
						if (e.getValue().equals(from)) {
							e.setValue(value);
						}
					}
				}
				clustering.put(neighbor, value);
			}
		}

		System.out.println("test: " + clustering);
		TreeMap<String, Cluster> refined = new TreeMap<String, Cluster>();
		for (Iterator<Map.Entry<String, Integer>> it = clustering.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Integer> e = it.next();
			String keyClusterCandidate = e.getKey();
			Integer clusterID = e.getValue();

			// The first member is deep-cloned and decayed to the newest cluster time; later
			// members add their center and weight to it.
			Cluster c = refined.get("C" + clusterID);
			if (c == null) {
				c = potentialCluster.get(keyClusterCandidate).deepClone();
				c.decay(newestTimestamp);
				refined.put("C" + clusterID, c);
			} else {
				Cluster cAdd = potentialCluster.get(keyClusterCandidate);
				cAdd.decay(newestTimestamp);

				c.add(cAdd.center(), cAdd.time());
				c.addWeight(cAdd.weight());
			}

		}

		return refined;
	}
}
