/*
 * Abstract node that flags itself as an action target on construction;
 * ActionRegistry.getActionDefinition relies on that flag to cast to it and asks the subclass for
 * the definition.
 */
package oracle.bi.action.registry;

import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.ws.types.ActionType;

public abstract class ActionTargetNode extends Node
{

	public ActionTargetNode(String name, ContainerNode parent, Object underlying)
	{
	    this(name, parent, null, underlying);
	}

	public ActionTargetNode(String name, ContainerNode parent, ActionRegistry registry, Object underlying)
	{
		super(name, parent, registry, underlying);
		setActionTarget(true);
	}

	public abstract ActionType getActionDefinition() throws RemoteServiceException;
		
}
