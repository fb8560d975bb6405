/*
 * Declares loading a string map of tenants that may fail with SQLException.
 */
package cg.cz.servercore.dbidresolve;

import java.sql.SQLException;
import java.util.Map;

public interface TenantLoader {
	Map<String, String> resolveTenants() throws SQLException;
}
