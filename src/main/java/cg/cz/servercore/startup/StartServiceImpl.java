/*
 * Starts one Windows service by running PowerShell Start-Service with ".." as the working
 * directory. It logs the child's output and error lines and then records the exit code and the
 * time it finished. perform runs this for the name given to the constructor and swallows
 * IOException.
 */
package cg.cz.servercore.startup;

import cg.cz.servercore.IStartupAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.time.LocalDateTime;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StartServiceImpl implements  IStartupAction{
	private final Log logger = LogFactory.getLog(StartServiceImpl.class);
	private final String SERVERCORE_SERVICE_NAME = "cgm.servercore";
	private final String serviceName;
	/**
	 * Both stay null until a startService call completes; each later call overwrites them.
	 */
	private Integer exitValue = null;
	private LocalDateTime executionTime = null;
	
	public StartServiceImpl (String serviceName) {
		this.serviceName = serviceName;
	} 
	/**
	 * The parameter shadows the field of the same name; perform passes the field.
	 */
	public void startService ( String serviceName ) throws IOException, InterruptedException {
		logger.info(String.format("-startService|%s", serviceName));

		String command = String.format("powershell -command \"Start-Service %s\"", serviceName);

		// ".." is resolved against the JVM's current directory.
		Process powerShellProcess = Runtime.getRuntime().exec(command, null, Paths.get("..").toFile());

		logger.info(String.format("powershell isAlive %s", powerShellProcess.isAlive()));
		// Getting the results
		powerShellProcess.getOutputStream().close();
		String line = null;
		logger.info("Standard Output:");
		BufferedReader stdout = new BufferedReader(new InputStreamReader(
				powerShellProcess.getInputStream()));

		try {
			// stdout is read to the end before stderr is read, and both are read before waitFor.
			while ((line = stdout.readLine()) != null) {
				logger.info(line);
			}
		} finally {
			stdout.close();
		}

		logger.info("Standard Error:");
		BufferedReader stderr = new BufferedReader(new InputStreamReader(
				powerShellProcess.getErrorStream()));

		try {
			while ((line = stderr.readLine()) != null) {
				logger.info(line);
			}
		} finally {
			stderr.close();
		}

		// waitFor blocks until PowerShell exits and returns its exit code, which is stored in
		// exitValue.
		exitValue = powerShellProcess.waitFor();
		executionTime = LocalDateTime.now();
		logger.info(String.format("-startService|%d", exitValue));
	}
	
	public Integer getExitValue() { 
		return exitValue;
	}
	
	public LocalDateTime getExecutionTime() {
		return executionTime;
	}
	@Override
	public void perform() throws InterruptedException {
		try {
			startService(serviceName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
