/*
 * Abstract base whose only member is the package-private onDone() hook for subclasses.
 */
package com.PelvoDor.MsPacManDemo;

public abstract class OnDoneListener {
	abstract void onDone();
}
