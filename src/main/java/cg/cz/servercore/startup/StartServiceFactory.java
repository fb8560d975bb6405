package cg.cz.servercore.startup;

import cg.cz.servercore.IStartupActionFactory;

/**
 * Keeps the last action it made, so that its follow-up can read how the start went.
 */
public class StartServiceFactory implements IStartupActionFactory {
	private final String serviceName;
	private StartServiceImpl lastCreated = null;

	public StartServiceFactory(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public StartServiceImpl create() {
		lastCreated = new StartServiceImpl(serviceName);
		return lastCreated;
	}

	public StartServiceImpl getLastCreated() {
		return lastCreated;
	}
}
