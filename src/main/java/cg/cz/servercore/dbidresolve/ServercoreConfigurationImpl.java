/*
 * Reads defaultCacheDomain from conf/servercore.properties under the resolved root path, reading
 * the file again on every call.
 */
package cg.cz.servercore.dbidresolve;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServercoreConfigurationImpl implements ServercoreConfiguration {
	private static final Log logger = LogFactory.getLog(ServercoreConfigurationImpl.class);
	private final CgmserverPathResolver cgmserverPathResolver;

	public ServercoreConfigurationImpl(CgmserverPathResolver cgmserverPathResolver) {
		this.cgmserverPathResolver = cgmserverPathResolver;
	}

	@Override
	public String getDefaultCacheDomain() {
		// The root is resolved on each call, so a changed cgmserver.path property takes effect at
		// once.
		final Path path = Paths.get(cgmserverPathResolver.resolveRootPath(), "conf", "servercore.properties");
		final Properties properties = new Properties();
		try (InputStream input = Files.newInputStream(path)) {
			properties.load(input);
		} catch (IOException e) {
			logger.info(String.format("getDefaultCacheDomain|%s|%s", path, e.toString()));
		}
		// Null when the file or the key is missing.
		return properties.getProperty("defaultCacheDomain");
	}
}
