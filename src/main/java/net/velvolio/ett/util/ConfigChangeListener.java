/*
 * Callback that ConfigManager runs on each registered listener from fireConfigChange.
 */
package net.velvolio.ett.util;

public interface ConfigChangeListener
{
	public void computeNewConfig();
}
