/*
 * Returns cgmserver.path, or the working directory's parent when unset, as an absolute normalized
 * path.
 */
package cg.cz.servercore.pathresolve;

import cg.cz.servercore.dbidresolve.CgmserverPathResolver;

import java.nio.file.Paths;

public class CgmserverPathResolverImpl implements CgmserverPathResolver {
	@Override
	public String resolveRootPath() {
		return Paths.get(System.getProperty("cgmserver.path", "..")).toAbsolutePath().normalize().toString();
	}
}
