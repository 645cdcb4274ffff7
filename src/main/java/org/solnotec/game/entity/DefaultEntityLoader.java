package org.solnotec.game.entity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.solnotec.core.exception.MyriadException;
import org.solnotec.shared.ds.EntDict;
import org.solnotec.shared.script.ScriptFile;
import org.solnotec.shared.script.ScriptParser;
import org.solnotec.vfs.VirtualFileSystem;

/**
 * Loads entities from script files, one block per file. The block's name is the reference that
 * createEntity takes, its "type" key the type handed to the EntityFactory, and the whole block the
 * entity's data. Parsed files are cached per path and blocks per name until clearCache. Every
 * entity created is added to the EntityManager.
 */
public class DefaultEntityLoader extends EntityLoader
{
	private Map<String, Map<String, EntDict>> entityDataReferences;
	private Map<String, EntDict> entityReferences;
	
	public DefaultEntityLoader(EntityManager entityManager, EntityFactory entityFactory)
	{
		super(entityManager, entityFactory);
		
		entityDataReferences = new HashMap<String, Map<String, EntDict>>();
		entityReferences = new HashMap<String, EntDict>();
	}
	
	/**
	 * Only the first block the script data returns becomes an entity. A file without blocks
	 * fails with MyriadException.
	 */
	@Override
	protected Entity onLoad(VirtualFileSystem vfs, String path, VoidParameters parameters)
		throws MyriadException, FileNotFoundException, IOException
	{
		Map<String, EntDict> entityData;
		if (entityDataReferences.containsKey(path)) {
			entityData = entityDataReferences.get(path);
		} else {
			ScriptFile scriptFile = new ScriptParser().parseScript(vfs, path);
			entityData = scriptFile.getData();
			if (entityData.isEmpty()) {
				throw new MyriadException("No entities to parse in: " + path);
			}
			entityDataReferences.put(path, entityData);
		}
		
		Entry<String, EntDict> entry = entityData.entrySet().iterator().next();
		entityReferences.put(entry.getKey().toLowerCase(), entry.getValue());
		
		return createEntity(entry.getKey());
	}
	
	/**
	 * The reference is a block name from a file loaded before, in any case. An unknown reference
	 * fails with MyriadException.
	 */
	@Override
	public Entity createEntity(String reference) throws MyriadException
	{
		EntDict data = entityReferences.get(reference.toLowerCase());
		if (data == null) {
			throw new MyriadException("No reference for " + reference + " found!");
		}
		
		Entity entity = getEntityFactory().newEntity(data.getStr("type", ""), data);
		getEntityManager().addEntity(entity);
		
		return entity;
	}
	
	@Override
	public void clearCache()
	{
		entityDataReferences.clear();
		entityReferences.clear();
	}
}
