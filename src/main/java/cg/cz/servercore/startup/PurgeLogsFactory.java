/*
 * Makes a startup action that deletes regular files directly in the logs folder under the root
 * path whose last change is more than 30 days back.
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
import java.time.Duration;
import java.util.stream.Stream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PurgeLogsFactory implements IStartupActionFactory {
	private static final Log logger = LogFactory.getLog(PurgeLogsFactory.class);

	@Override
	public IStartupAction create() {
		return () -> {
			final Path logs = Paths.get(new CgmserverPathResolverImpl().resolveRootPath(), "logs");
			// Cutoff in epoch milliseconds; a file changed 31 days ago is below it, one written
			// today is not.
			final long limit = System.currentTimeMillis() - Duration.ofDays(30).toMillis();
			logger.info(String.format("purgeLogs|%s", logs));
			// Files.list does not recurse, so subfolders and their contents stay.
			try (Stream<Path> paths = Files.list(logs)) {
				// Failed deletes are logged by the shared helper and the remaining files are still
				// tried.
				paths.filter(path -> Files.isRegularFile(path) && path.toFile().lastModified() < limit).forEach(PurgeDirectoryFactory::delete);
			} catch (IOException | UncheckedIOException e) {
				// A missing logs folder ends up here and is only logged.
				logger.info(String.format("purgeLogs error: %s", e.toString()));
			}
		};
	}
}
