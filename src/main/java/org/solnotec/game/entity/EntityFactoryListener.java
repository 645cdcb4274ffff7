package org.solnotec.game.entity;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.ds.EntDict;

/**
 * Told about each entity an EntityFactory creates, with the type and data it was built from.
 */
public interface EntityFactoryListener
{
	void onNewEntity(String type, EntDict data, Entity entity) throws MyriadException;
}
