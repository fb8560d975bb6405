/*
 * Makes a startup action that empties the temp folder under the root path while keeping the folder
 * itself; its delete helper is shared with log purging.
 */
package cg.cz.servercore.startup;

import cg.cz.servercore.IStartupAction;
import cg.cz.servercore.IStartupActionFactory;
import cg.cz.servercore.pathresolve.CgmserverPathResolverImpl;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PurgeDirectoryFactory implements IStartupActionFactory {
	private static final Log logger = LogFactory.getLog(PurgeDirectoryFactory.class);

	@Override
	public IStartupAction create() {
		return () -> {
			// Resolved when the action runs, not when it is created, so cgmserver.path set in
			// between is honoured.
			final Path temp = Paths.get(new CgmserverPathResolverImpl().resolveRootPath(), "temp");
			logger.info(String.format("purgeDirectory|%s", temp));
			try (Stream<Path> paths = Files.walk(temp)) {
				// Reverse order puts children before their parents, so temp/sub/a.tmp is deleted
				// before temp/sub, which is then empty.
				paths.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(temp)).forEach(PurgeDirectoryFactory::delete);
			} catch (IOException | UncheckedIOException e) {
				logger.info(String.format("purgeDirectory error: %s", e.toString()));
			}
		};
	}

	/**
	 * Logs and skips a failed delete, such as a locked file or a folder still holding files, so
	 * the stream continues.
	 */
	static void delete(Path path) {
		try {
			Files.delete(path);
		} catch (IOException e) {
			logger.info(String.format("delete error: %s", e.toString()));
		}
	}
}
