package cg.cz.servercore.startup;

import cg.cz.servercore.IStartupAction;

/**
 * Creates the composite action on each perform, run in the caller's thread.
 */
public class DefferedCopositStartupAction implements IStartupAction {
	private final CopositStartupActionFactory factory;

	public DefferedCopositStartupAction(CopositStartupActionFactory factory) {
		this.factory = factory;
	}

	@Override
	public void perform() throws InterruptedException {
		factory.create().perform();
	}
}
