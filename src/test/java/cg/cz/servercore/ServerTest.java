/*
 * Runs a Server against a temporary root and a local PostgreSQL server with two tenant databases,
 * one with a manifest comment and one without. Setup writes the config, temp and log files and
 * sets cgmserver.path before the Server is made, so the purge test sees what that construction
 * left behind. Databases are dropped first and after all tests, so reruns start clean.
 */
package cg.cz.servercore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cg.cz.servercore.dbidresolve.DataSourceFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {
	/**
	 * Differs from the generic manifest only in host, so a lookup can tell the two tenants apart.
	 */
	private static final String MANIFEST = "<manifest AISTYPE=\"PCDOKTOR\" AISURL=\"cache://server1/SERVERCORETEST\"/>";
	/**
	 * The generic manifest expected for the defaultCacheDomain written during setup.
	 */
	private static final String GENERIC_MANIFEST = "<manifest AISTYPE=\"PCDOKTOR\" AISURL=\"cache://localhost/SERVERCORETEST\"/>";

	/**
	 * Static so one directory serves every test and is ready in the BeforeAll method.
	 */
	@TempDir
	static Path root;
	private static Server server;

	@BeforeAll
	static void startServer() throws Exception {
		Files.createDirectories(root.resolve("conf"));
		// Supplies the domain that the generic manifest and lookups without a comment rely on.
		Files.writeString(root.resolve("conf/servercore.properties"), "defaultCacheDomain=SERVERCORETEST\n");
		Files.createDirectories(root.resolve("temp/sub"));
		// A nested file checks that purging removes whole subfolders, not just top-level files.
		Files.writeString(root.resolve("temp/sub/a.tmp"), "x");
		Files.createDirectories(root.resolve("logs"));
		Files.writeString(root.resolve("logs/new.log"), "x");
		Files.writeString(root.resolve("logs/old.log"), "x");
		// 31 days back is past the 30-day cutoff, while new.log keeps today's time and must
		// survive.
		Files.setLastModifiedTime(root.resolve("logs/old.log"), FileTime.from(Instant.now().minus(Duration.ofDays(31))));
		// Must precede both the database setup and the Server, since path resolution reads this
		// property when it runs.
		System.setProperty("cgmserver.path", root.toString());
		// Clears databases left by an aborted earlier run so CREATE DATABASE does not fail.
		dropDatabases();
		try (Connection connection = new DataSourceFactory().create("postgres").getConnection();
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE DATABASE ebooking_9001");
			// Only ebooking_9001 gets a comment; ebooking_9002 must fall back to the generic
			// manifest.
			statement.execute("COMMENT ON DATABASE ebooking_9001 IS '" + MANIFEST + "'");
			statement.execute("CREATE DATABASE ebooking_9002");
		}
		// Made after all fixtures exist, so its startup meets the prepared temp and logs folders.
		server = new Server();
	}

	@AfterAll
	static void dropDatabases() throws SQLException {
		try (Connection connection = new DataSourceFactory().create("postgres").getConnection();
				Statement statement = connection.createStatement()) {
			statement.execute("DROP DATABASE IF EXISTS ebooking_9001");
			statement.execute("DROP DATABASE IF EXISTS ebooking_9002");
		}
	}

	@Test
	void startupPurgesTempAndOldLogs() {
		assertTrue(Files.isDirectory(root.resolve("temp")));
		// The temp folder must remain, but its subfolder and file must be gone.
		assertFalse(Files.exists(root.resolve("temp/sub")));
		assertTrue(Files.exists(root.resolve("logs/new.log")));
		assertFalse(Files.exists(root.resolve("logs/old.log")));
	}

	@Test
	void upgradeDirFallsBackToUpgradeShare() {
		// Repeated calls must keep returning the same path.
		for (int i = 0; i < 20; i++)
			assertEquals("C:\\cgmserver\\upgrade", server.getUpgradeDir());
		assertEquals("C:\\cgmserver\\upgrade", Server.getMainUpgradeDir());
	}

	@Test
	void resolveDbid() throws SQLException {
		// Without a dbid the AIS pair picks the tenant, and the dbid is the part after the
		// underscore of ebooking_9001.
		assertEquals("9001", server.resolveDbid("ebooking", "cache://server1/SERVERCORETEST", "PCDOKTOR", null));
		// A given dbid wins over the AIS pair.
		assertEquals("7", server.resolveDbid("ebooking", "cache://server1/SERVERCORETEST", "PCDOKTOR", "7"));
		// An empty dbid is treated like null, and this pair must land on the uncommented database.
		assertEquals("9002", server.resolveDbid("ebooking", "cache://localhost/", "PCDOKTOR", ""));
		// An AIS URL that no tenant has yields null.
		assertNull(server.resolveDbid("ebooking", "cache://nowhere/SERVERCORETEST", "PCDOKTOR", null));
	}

	@Test
	void resolveDataSourceConnectsToTenantDatabase() throws SQLException {
		// The data source must reach the modul_dbid database chosen for this AIS pair.
		try (Connection connection = server.resolveDataSource("ebooking", "cache://server1/SERVERCORETEST", "PCDOKTOR", null).getConnection()) {
			assertEquals("ebooking_9001", connection.getCatalog());
		}
	}

	@Test
	void readDatabasesGivesCommentOrGenericManifest() throws SQLException {
		final Map<String, String> databases = server.readDatabases();
		// Commented databases report their comment verbatim.
		assertEquals(MANIFEST, databases.get("ebooking_9001"));
		assertEquals(GENERIC_MANIFEST, databases.get("ebooking_9002"));
	}

	@Test
	void genericManifestUsesDefaultCacheDomain() {
		assertEquals(GENERIC_MANIFEST, server.getGenericManifest());
	}

	@Test
	void closeLeavesStartupAndReloadsTenants() throws Exception {
		// Written after startup, so it survives unless close purges again.
		Files.writeString(root.resolve("temp/b.tmp"), "x");
		server.resolveDbid("ebooking", "cache://server1/SERVERCORETEST", "PCDOKTOR", null);
		// close must drop the tenant catalog without rerunning startup actions; the next lookup
		// must rebuild the catalog and still find 9001.
		server.close();
		assertTrue(Files.exists(root.resolve("temp/b.tmp")));
		assertEquals("9001", server.resolveDbid("ebooking", "cache://server1/SERVERCORETEST", "PCDOKTOR", null));
	}
}
