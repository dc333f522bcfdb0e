/*
 * Lets callers ask an activity whether it reports itself as running.
 */
package com.jalbenor.activity;

public interface RunningActivity {

	boolean isRunning();
	
}
