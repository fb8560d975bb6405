/*
 * Builds a map from AIS type and URL keys to tenant dbids, using database names and their
 * description strings. Lookups first normalize a bare local Cache URL to the default domain.
 * Entries whose description fails to parse are printed and skipped. Entries whose name is not a
 * tenant database are dropped.
 */
package cg.cz.servercore.dbidresolve;

import cg.cz.Auth2.AisManifestHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TenantCatalog {

	private final String defaultCacheDomain;
	
	/**
	 * The aisInfoKeyStringMap initializer runs before this body, even though it is declared below,
	 * so the map exists when the loop fills it.
	 */
	public TenantCatalog(Map<String, String> dbDescriptions, String defaultCacheDomain ) {
		this.defaultCacheDomain = defaultCacheDomain;
		for (Map.Entry<String, String> entry : dbDescriptions.entrySet() ) {
			try {
				AisInfoWrapper aisInfoWrapper = new AisInfoWrapper(entry.getValue());
				AisInfoKey aisInfoKey = aisInfoWrapper.getAisInfoKey();

				// If two databases give equal keys, the entry iterated later overwrites the
				// earlier dbid.
				if( AisManifestHelper.isTenantDatabase(entry.getKey()) ) {
					String dbid = AisManifestHelper.dbidFromDatamaseName(entry.getKey());
					aisInfoKeyStringMap.put(aisInfoKey, dbid );
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
	}

	Map<AisInfoKey, String> aisInfoKeyStringMap = new HashMap<AisInfoKey, String>();
	
	public static String normalizeCacheDomain(String aisType, String aisUrl, String defaultCacheDomain ) {
		if( "PCDOKTOR".equals(aisType)
			&& "cache://localhost/".equals(aisUrl)
			&& (defaultCacheDomain != null) 
		) {
			aisUrl = "cache://localhost/" + defaultCacheDomain;
		}
		return aisUrl;
	}
	
	public String resolveDbId(String aisType, String aisUrl) {
		aisUrl = normalizeCacheDomain(aisType, aisUrl, defaultCacheDomain);
		// Returns null when no catalogued key matches.
		return aisInfoKeyStringMap.get(new AisInfoKey(aisType, aisUrl));
	}
	
	public void close() {
		aisInfoKeyStringMap.clear();
	}
}
