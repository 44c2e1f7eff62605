/*
 * Runtime type annotation naming an algorithm and its configuration class, which the plugin
 * instantiates through a no-argument constructor.
 */
package org.ralvovik.stream.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.ralvovik.stream.config.interfaces.MinerConfiguration;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OnlineAlgorithm {
	String name();

	Class<? extends MinerConfiguration> requiredConfiguration();
}
