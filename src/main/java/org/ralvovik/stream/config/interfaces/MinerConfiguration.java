/*
 * Empty marker type for configurations handed to an algorithm's setup.
 */
package org.ralvovik.stream.config.interfaces;

public interface MinerConfiguration {
}
