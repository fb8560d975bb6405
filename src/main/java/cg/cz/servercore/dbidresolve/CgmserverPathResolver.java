/*
 * Declares how the root directory path is resolved.
 */
package cg.cz.servercore.dbidresolve;

public interface CgmserverPathResolver {
	String resolveRootPath();
}
