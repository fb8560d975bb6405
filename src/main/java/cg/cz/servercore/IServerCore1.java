/*
 * Declares lookup of a dbid and of a data source from a modul, an AIS URL and type, and a dbid.
 */
package cg.cz.servercore;

import java.sql.SQLException;

import javax.sql.DataSource;

public interface IServerCore1 {
	String resolveDbid(String modul, String aisUrl, String aisType, String dbid) throws SQLException;

	DataSource resolveDataSource(String modul, String aisUrl, String aisType, String dbid) throws SQLException;
}
