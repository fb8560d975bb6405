/*
 * Returns a given dbid as is, or else looks it up by AIS type and URL in a tenant catalog built
 * lazily from the tenant loader and the default cache domain. Both methods are synchronized, so
 * the catalog is built at most once until close drops it and the next lookup rebuilds it.
 */
package cg.cz.servercore.dbidresolve;

import java.sql.SQLException;

public class DbidResolver {
	private final TenantLoader tenantLoader;
	private final ServercoreConfiguration servercoreConfiguration;
	private TenantCatalog tenantCatalog = null;

	public DbidResolver(DataSourceFactory dataSourceFactory, TenantLoader tenantLoader, ServercoreConfiguration servercoreConfiguration) {
		this.tenantLoader = tenantLoader;
		this.servercoreConfiguration = servercoreConfiguration;
	}

	public synchronized String resolveDbid(String modul, String aisUrl, String aisType, String dbid) throws SQLException {
		// Null and an empty string fall through; "7" returns "7" without touching the database.
		if (dbid != null && !dbid.isEmpty())
			return dbid;
		if (tenantCatalog == null)
			tenantCatalog = new TenantCatalog(tenantLoader.resolveTenants(), servercoreConfiguration.getDefaultCacheDomain());
		return tenantCatalog.resolveDbId(aisType, aisUrl);
	}

	public synchronized void close() {
		if (tenantCatalog != null)
			tenantCatalog.close();
		tenantCatalog = null;
	}
}
