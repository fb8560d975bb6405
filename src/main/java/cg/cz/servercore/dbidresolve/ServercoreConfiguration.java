/*
 * Declares where the default cache domain comes from.
 */
package cg.cz.servercore.dbidresolve;

public interface ServercoreConfiguration {
	String getDefaultCacheDomain();
}
