/*
 * Caches one data source per modul and dbid, created on first use and dropped on close.
 */
package cg.cz.servercore.dsrepository;

import cg.cz.servercore.dbidresolve.DataSourceFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

public class DataSourceRepository {
	private final DataSourceFactory dataSourceFactory;
	private final Map<String, DataSource> dataSources = new ConcurrentHashMap<String, DataSource>();

	public DataSourceRepository(DataSourceFactory dataSourceFactory) {
		this.dataSourceFactory = dataSourceFactory;
	}

	public DataSource resolveDataSource(String modul, String dbid) {
		// The key is also the database name, e.g. ebooking and 9001 give ebooking_9001;
		// computeIfAbsent creates it at most once per key.
		return dataSources.computeIfAbsent(String.format("%s_%s", modul, dbid), dataSourceFactory::create);
	}

	public void close() {
		// The next lookup after this makes fresh data sources.
		dataSources.clear();
	}
}
