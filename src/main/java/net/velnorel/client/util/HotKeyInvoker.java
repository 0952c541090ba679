/*
 * A callback with one action that takes no input and returns no result.
 */
package net.velnorel.client.util;

public interface HotKeyInvoker {
	
	public void invoke();

}
