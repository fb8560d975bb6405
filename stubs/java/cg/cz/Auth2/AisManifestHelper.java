package cg.cz.Auth2;

/**
 * Stand-in for the maker's Auth2 library: a tenant database is named &lt;modul&gt;_&lt;dbid&gt;.
 */
public class AisManifestHelper {
	public static boolean isTenantDatabase(String name) {
		final int index = name.lastIndexOf('_');
		return index > 0 && index < name.length() - 1;
	}

	public static String dbidFromDatamaseName(String name) {
		return name.substring(name.lastIndexOf('_') + 1);
	}
}
