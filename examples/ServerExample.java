import cg.cz.servercore.Server;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * Does what an installation's module does with the library. Arguments: modul, AIS URL, AIS type
 * and dbid (empty when the login carries none).
 */
public class ServerExample {
	public static void main(String[] args) throws Exception {
		final Server server = new Server();
		System.out.println(String.format("readDatabases: %s", server.readDatabases()));
		System.out.println(String.format("getGenericManifest: %s", server.getGenericManifest()));
		System.out.println(String.format("getUpgradeDir: %s", server.getUpgradeDir()));
		System.out.println(String.format("getMainUpgradeDir: %s", Server.getMainUpgradeDir()));
		System.out.println(String.format("resolveDbid: %s", server.resolveDbid(args[0], args[1], args[2], args[3])));
		final DataSource dataSource = server.resolveDataSource(args[0], args[1], args[2], args[3]);
		try (Connection connection = dataSource.getConnection()) {
			System.out.println(String.format("resolveDataSource: %s, database %s", dataSource, connection.getCatalog()));
		}
		server.close();
	}
}
