/*
 * Finds the local path of a Windows share by running a PowerShell WMI query on Win32_Share and
 * picking the path out of the printed table. resolveMainUpgradeDir tries the "dialogup" share
 * first, then "upgrade", trims the result and turns a blank result into null. Errors from either
 * query are logged, not thrown.
 */
package cg.cz.servercore.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementace zjištění adresáře pro pomocný upgrade dialog. 
 */
public class WmiHelper {
	private static final Log logger = LogFactory.getLog(WmiHelper.class);

	public static String resolveMainUpgradeDir() {
		String result = null;
		try {
			result = wmiSharedDirQuery("dialogup") ;
		} catch (IOException | InterruptedException e) {
			logger.info(String.format("wmiSharedDirQuery 'dialogup'error: %s", e.toString()));
		}
		
		// The "upgrade" share is queried only when the "dialogup" query returned null or threw.
		if(result == null) {
			try {
				result = wmiSharedDirQuery("upgrade") ;
			} catch (IOException | InterruptedException e) {
				logger.info(String.format("wmiSharedDirQuery 'upgrade' error: %s", e.toString()));
			}
		}

		if(result != null) 
			result = result.trim();

		// A whitespace-only path trims to an empty string, which is reported as null.
		if(result != null )
			if(result.isEmpty())
				result = null;
		
		return result;
	}

	public static String wmiSharedDirQuery(String shareName) throws IOException, InterruptedException {
		String result = null;
		logger.info(String.format("+wmiSharedDirQuery|%s", shareName));

		// The share name goes inside a single-quoted string; each doubled quote yields one literal
		// quote around the name in the WMI filter.
		String command = String.format("powershell -Command \"Get-WmiObject -Filter 'name=''%s''' -Class Win32_Share | Select-Object -Property Path\"", shareName);

		Process powerShellProcess = Runtime.getRuntime().exec(command, null, Paths.get("..").toFile());

		logger.info(String.format("powershell isAlive %s", powerShellProcess.isAlive()));
		// Getting the results
		powerShellProcess.getOutputStream().close();
		String line = null;
		logger.debug("Standard Output:");
		// All stdout lines are kept so the fixed-position table parsing below can index them.
		List<String> lines = new ArrayList<String>();
		BufferedReader stdout = new BufferedReader(new InputStreamReader(
				powerShellProcess.getInputStream()));

		try {
			while ((line = stdout.readLine()) != null) {
				logger.debug(line);
				lines.add(line);
			}
		} finally {
			stdout.close();
		}

		logger.debug("Standard Error:");
		BufferedReader stderr = new BufferedReader(new InputStreamReader(
				powerShellProcess.getErrorStream()));

		try {
			while ((line = stderr.readLine()) != null) {
				logger.debug(line);
			}
		} finally {
			stderr.close();
		}

		int errorLevel = powerShellProcess.waitFor();

		// the path value follows the table header and its dashed separator line
		if(errorLevel==0)
			if(lines.size()>3 )
				if(lines.get(2).startsWith("---"))
					result = lines.get(3);


		logger.info(String.format("-wmiSharedDirQuery|%s|%d|%d|%s", shareName, errorLevel, lines.size(), result));

		return result;
	}
}
