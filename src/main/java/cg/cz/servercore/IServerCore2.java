/*
 * Declares reading a string map of databases and reading a generic manifest.
 */
package cg.cz.servercore;

import java.sql.SQLException;
import java.util.Map;

public interface IServerCore2 {
	Map<String, String> readDatabases() throws SQLException;

	String getGenericManifest();
}
