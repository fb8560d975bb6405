/*
 * Declares reading the upgrade directory and closing the server core.
 */
package cg.cz.servercore;

public interface IServerCore3 {
	String getUpgradeDir();

	void close();
}
