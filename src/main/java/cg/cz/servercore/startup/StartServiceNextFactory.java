/*
 * Makes a startup action that retries a service start once when the last start made by the given
 * factory did not exit with 0. It waits until retrySeconds after that start's execution time, or
 * the full retrySeconds when no time was recorded, then creates and performs a new start through
 * the same factory.
 */
package cg.cz.servercore.startup;

import cg.cz.servercore.IStartupAction;
import cg.cz.servercore.IStartupActionFactory;

import java.time.Duration;
import java.time.LocalDateTime;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StartServiceNextFactory implements IStartupActionFactory {
	private static final Log logger = LogFactory.getLog(StartServiceNextFactory.class);
	private final StartServiceFactory startServiceFactory;
	private final int retrySeconds;

	public StartServiceNextFactory(StartServiceFactory startServiceFactory, int retrySeconds) {
		this.startServiceFactory = startServiceFactory;
		this.retrySeconds = retrySeconds;
	}

	@Override
	public IStartupAction create() {
		return () -> {
			// The start factory must already have created an action, or first is null.
			final StartServiceImpl first = startServiceFactory.getLastCreated();
			final Integer exitValue = first.getExitValue();
			// A null exit value counts as a failure and is retried.
			if (exitValue != null && exitValue == 0)
				return;
			final LocalDateTime executionTime = first.getExecutionTime();
			// E.g. retrySeconds 1, a start at 10:00:00.300 checked at 10:00:00.800 gives 500 ms; a
			// start older than retrySeconds gives a negative wait.
			final long waitMillis = executionTime == null
					? retrySeconds * 1000L
					: Duration.between(LocalDateTime.now(), executionTime.plusSeconds(retrySeconds)).toMillis();
			logger.info(String.format("retry|%s|%d", exitValue, waitMillis));
			// A zero or negative wait retries at once.
			if (waitMillis > 0)
				Thread.sleep(waitMillis);
			// Creating through the factory makes the retry its new last action, so a later
			// follow-up would see the retry's outcome.
			startServiceFactory.create().perform();
		};
	}
}
