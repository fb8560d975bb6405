/*
 * Combines startup factories into one action that, when performed, creates and performs each
 * factory's action in array order.
 */
package cg.cz.servercore.startup;

import cg.cz.servercore.IStartupAction;
import cg.cz.servercore.IStartupActionFactory;

public class CopositStartupActionFactory implements IStartupActionFactory {
	private final IStartupActionFactory[] factories;

	public CopositStartupActionFactory(IStartupActionFactory[] factories) {
		this.factories = factories;
	}

	@Override
	public IStartupAction create() {
		return () -> {
			// Actions are created only as the loop reaches them, so a later factory sees state
			// left by earlier ones; an exception stops the rest.
			for (IStartupActionFactory factory : factories)
				factory.create().perform();
		};
	}
}
