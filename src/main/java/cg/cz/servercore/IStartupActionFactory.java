/*
 * Declares a factory that makes a startup action on request.
 */
package cg.cz.servercore;

public interface IStartupActionFactory {
	IStartupAction create();
}
