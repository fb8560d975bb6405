package cg.cz.servercore.dbidresolve;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * Data sources of the local cgm.postgres server; system properties cgm.postgres.host, .port,
 * .user and .password override localhost, 5432, postgres and none.
 */
public class DataSourceFactory {
	public DataSource create(String databaseName) {
		final PGSimpleDataSource result = new PGSimpleDataSource();
		result.setServerNames(new String[] { System.getProperty("cgm.postgres.host", "localhost") });
		result.setPortNumbers(new int[] { Integer.parseInt(System.getProperty("cgm.postgres.port", "5432")) });
		result.setUser(System.getProperty("cgm.postgres.user", "postgres"));
		result.setPassword(System.getProperty("cgm.postgres.password"));
		result.setDatabaseName(databaseName);
		return result;
	}
}
