/*
 * Checks the one-shot retry of a service start, that a good start is left alone, and that both
 * purge actions tolerate missing folders.
 */
package cg.cz.servercore.startup;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupActionTest {
	@Test
	void failedStartIsRetriedAfterTheWait() throws InterruptedException {
		// A service name expected not to exist, so each start exits with 1.
		final StartServiceFactory factory = new StartServiceFactory("cgm.missing");
		final long begin = System.nanoTime();
		final StartServiceImpl first = factory.create();
		first.perform();
		assertEquals(1, first.getExitValue());
		// With retrySeconds 1 the retry waits out the rest of the second after the first start.
		new StartServiceNextFactory(factory, 1).create().perform();
		// Elapsed time is measured from before the first start, so it covers the wait.
		assertTrue(System.nanoTime() - begin >= 1_000_000_000L);
		assertNotSame(first, factory.getLastCreated());
		// The retry also fails, and no further retry follows.
		assertEquals(1, factory.getLastCreated().getExitValue());
	}

	@Test
	void goodStartIsLeftAlone() throws InterruptedException {
		// Needs that service to be present so every start exits with 0.
		final StartServiceFactory factory = new StartServiceFactory("cgm.postgres");
		final StartServiceImpl first = factory.create();
		// Performing the same action repeatedly must keep giving 0.
		for (int i = 0; i < 10; i++) {
			first.perform();
			assertEquals(0, first.getExitValue());
		}
		new StartServiceNextFactory(factory, 1).create().perform();
		// No retry ran, so the factory still holds the first action.
		assertSame(first, factory.getLastCreated());
	}

	@Test
	void missingFoldersAreNotThrown(@TempDir Path root) {
		// An empty root has no temp or logs folder, so both purges hit their logged error paths.
		System.setProperty("cgmserver.path", root.toString());
		assertDoesNotThrow(() -> new PurgeDirectoryFactory().create().perform());
		assertDoesNotThrow(() -> new PurgeLogsFactory().create().perform());
	}
}
