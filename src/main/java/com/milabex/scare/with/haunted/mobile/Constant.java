/*
 * Holds the shared delay in milliseconds that MainActivity's timer dialog writes and its scare
 * button reads.
 */
package com.milabex.scare.with.haunted.mobile;

public class Constant {
	protected static int timer=1000;
}
