/*
 * Registry logger adding nothing to ActionFrameworkLogger's inherited behaviour.
 */
package oracle.bi.action.registry.logging;

import oracle.bi.action.logging.ActionFrameworkLogger;

public class ActionRegistryLogger extends ActionFrameworkLogger {
}
