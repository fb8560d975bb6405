/*
 * Declares one startup step whose perform may be interrupted.
 */
package cg.cz.servercore;

public interface IStartupAction {
	void perform() throws InterruptedException;
}
