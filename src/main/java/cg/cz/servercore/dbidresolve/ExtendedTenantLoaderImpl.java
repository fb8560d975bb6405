/*
 * Lists the non-template databases of the local PostgreSQL server with each one's manifest, taken
 * from the database comment. A database without a comment gets a generic manifest built from the
 * default cache domain under the resolved root. The generic manifest is computed once per
 * resolveTenants call, before the query.
 */
package cg.cz.servercore.dbidresolve;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * A database's manifest is its comment.
 */
public class ExtendedTenantLoaderImpl implements TenantLoader {
	private final DataSourceFactory dataSourceFactory;
	private final CgmserverPathResolver cgmserverPathResolver;

	public ExtendedTenantLoaderImpl(DataSourceFactory dataSourceFactory, CgmserverPathResolver cgmserverPathResolver) {
		this.dataSourceFactory = dataSourceFactory;
		this.cgmserverPathResolver = cgmserverPathResolver;
	}

	@Override
	public Map<String, String> resolveTenants() throws SQLException {
		// Computed before connecting, so every uncommented database gets the same string and a
		// config read never runs inside the open connection.
		final String genericManifest = generateGenericManifest(cgmserverPathResolver.resolveRootPath());
		final Map<String, String> result = new HashMap<String, String>();
		// The catalog is read through the always-present postgres maintenance database.
		try (Connection connection = dataSourceFactory.create("postgres").getConnection();
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery("SELECT datname, shobj_description(oid, 'pg_database') FROM pg_database WHERE NOT datistemplate")) {
			while (resultSet.next()) {
				final String manifest = resultSet.getString(2);
				// A database name appearing once per row, the map keeps each name once; e.g.
				// ebooking_9002 without a comment maps to the generic manifest.
				result.put(resultSet.getString(1), manifest == null ? genericManifest : manifest);
			}
		}
		return result;
	}

	public static String generateGenericManifest(String cgmserverPath) {
		final String defaultCacheDomain = new ServercoreConfigurationImpl(() -> cgmserverPath).getDefaultCacheDomain();
		final String aisUrl = TenantCatalog.normalizeCacheDomain("PCDOKTOR", "cache://localhost/", defaultCacheDomain);
		return String.format("<manifest AISTYPE=\"PCDOKTOR\" AISURL=\"%s\"/>", aisUrl);
	}
}
