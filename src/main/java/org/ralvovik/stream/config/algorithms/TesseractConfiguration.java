package org.ralvovik.stream.config.algorithms;

import org.ralvovik.stream.config.interfaces.MinerConfiguration;

/**
 * Tesseract reads no setting
 */
public class TesseractConfiguration implements MinerConfiguration {
}
