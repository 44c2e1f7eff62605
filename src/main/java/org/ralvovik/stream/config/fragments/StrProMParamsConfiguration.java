/*
 * Empty class with no fields, methods or supertype.
 */
package org.ralvovik.stream.config.fragments;

public class StrProMParamsConfiguration {
}
