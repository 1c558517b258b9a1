/*
 * Delegates persistence of command structures, their fields, field types and interface
 * configurations to four DAOs that are injected through setters. Struct-level create, update and
 * delete walk the struct's field collection and apply the same operation to each field, so one
 * call covers the whole command. Lookup by app port checks a cache bean from the bean factory
 * before asking the DAO. The list-returning finders are reduced to their first element, or null
 * when nothing matches. Each DAO field starts as null, so its setter must be called before any
 * method that uses it, or that method throws NullPointerException.
 */
package eet.evar.net.messagepkg;

import eet.evar.core.cache.Cache;
import eet.evar.framework.bean.EvarBeanFactory;

import java.util.List;

public class CommandService {
	private CommandStructDao commandStructDao = null;

	private CommandFieldDao commandFieldDao = null;

	private FieldTypeDao fieldTypeDao = null;
	
	private InterfaceConfigureDao interfaceConfigureDao = null;

	public CommandStructDao getCommandStructDao() {
		return commandStructDao;
	}

	public void setCommandStructDao(CommandStructDao commandStructDao) {
		this.commandStructDao = commandStructDao;
	}

	public CommandFieldDao getCommandFieldDao() {
		return commandFieldDao;
	}

	public void setCommandFieldDao(CommandFieldDao commandFieldDao) {
		this.commandFieldDao = commandFieldDao;
	}
	
	public FieldTypeDao getFieldTypeDao() {
		return fieldTypeDao;
	}

	public void setFieldTypeDao(FieldTypeDao fieldTypeDao) {
		this.fieldTypeDao = fieldTypeDao;
	}

	public InterfaceConfigureDao getInterfaceConfigureDao() {
		return interfaceConfigureDao;
	}

	public void setInterfaceConfigureDao(InterfaceConfigureDao interfaceConfigureDao) {
		this.interfaceConfigureDao = interfaceConfigureDao;
	}

	/**
	 * Stores the struct first and then each of its fields in iteration order; the loop needs
	 * getCommandFields() to return a non-null collection.
	 */
	public void createCommand(CommandStruct commandStruct) {
		commandStructDao.create(commandStruct);
		for (CommandField commandField : commandStruct.getCommandFields()) {
			commandFieldDao.create(commandField);
		}
	}

	/**
	 * Deletes the struct and then every field it holds, so callers need not remove the fields
	 * separately.
	 */
	public void deleteCommandStruct(CommandStruct commandStruct) {
		commandStructDao.delete(commandStruct);
		for (CommandField commandField : commandStruct.getCommandFields()) {
			commandFieldDao.delete(commandField);
		}
	}

	public CommandStruct readCommandStruct(String commandId) {
		return commandStructDao.read(commandId);
	}

	/**
	 * Cascades the update to every field, unlike updateCommandStructOnly below, which writes only
	 * the struct and leaves the stored fields as they are.
	 */
	public void updateCommandStruct(CommandStruct commandStruct) {
		commandStructDao.update(commandStruct);
		for (CommandField commandField : commandStruct.getCommandFields()) {
			commandFieldDao.update(commandField);
		}
	}

	public void updateCommandStructOnly(CommandStruct commandStruct) {
		commandStructDao.update(commandStruct);
	}

	public CommandField readCommandField(CommandFieldPK commandFieldPK) {
		return commandFieldDao.read(commandFieldPK);
	}
	
	public void updateCommandField(CommandField commandField) {
		commandFieldDao.update(commandField);
	}
	
	public void deleteCommandField(CommandField commandField) {
		commandFieldDao.delete(commandField);
	}
	
	/**
	 * If the DAO returns null, the getType() call throws NullPointerException, so this method
	 * never hands null back to its caller.
	 */
	public CommandFieldType readCommandFieldType (String fieldTypeID) {
		CommandFieldType fieldType = fieldTypeDao.read(fieldTypeID);
		if (fieldType.getType() == CommandFieldType.TYPE_STRUCT) {
		}
		return fieldType;
	}
	
	public void createCommandFieldType (CommandFieldType fieldType) {
		fieldTypeDao.create(fieldType);
	}
	
	public void updateCommandFieldType (CommandFieldType fieldType) {
		fieldTypeDao.update(fieldType);
	}
	
	public InterfaceConfigure readInterfaceConfigure(String id) {
		return interfaceConfigureDao.read(id);
	}
	
	public void createInterfaceConfigure(InterfaceConfigure newInstance) {
		interfaceConfigureDao.create(newInstance);
	}
	
	public void updateInterfaceConfigure(InterfaceConfigure transientObject) {
		interfaceConfigureDao.update(transientObject);
	}
	
	public void deleteInterfaceConfigure(InterfaceConfigure persistentObject) {
		interfaceConfigureDao.delete(persistentObject);
	}
	
	/**
	 * Results are cached under "InterfaceConfigure:" plus the port; for port 1 the key is
	 * "InterfaceConfigure:1". On a miss the DAO is queried and the first row is cached, so later
	 * calls for that port skip the DAO.
	 */
	public InterfaceConfigure findByAppPort(int appPort) {
		// The cache bean is fetched on every call, so the bean factory must already be set up with
		// a bean named "cache".
		Cache cache = (Cache)EvarBeanFactory.instance().makeBean("cache");
		InterfaceConfigure interfaceConfigure = (InterfaceConfigure)cache.getFromCache("InterfaceConfigure:"+appPort);
		if (interfaceConfigure == null) {
			List<InterfaceConfigure> list = interfaceConfigureDao.findByAppPort(appPort);
			// An empty or null result returns null without caching anything, so a port that has no
			// configuration queries the DAO on every call.
			if (list == null || list.size() < 1) return null;
			// When several rows share the port, only the first one the DAO returns is kept and
			// cached.
			interfaceConfigure = list.get(0);
			cache.putInCache("InterfaceConfigure:"+appPort, interfaceConfigure);
		}
		return interfaceConfigure;
	}
	
	public List<InterfaceConfigure> findByCommandId(String commandId) {		
		return interfaceConfigureDao.findByCommandId(commandId);
	}
	
	public List<InterfaceConfigure> findByProductSpecId(String productSpecId) {		
		return interfaceConfigureDao.findByProductSpecId(productSpecId);
	}
	
	/**
	 * Uses the same first-match-or-null reduction as the two finders below, which add a state
	 * filter.
	 */
	public InterfaceConfigure findByProductSpecIdAndCommId(String productSpecId, String commandId) {
		List<InterfaceConfigure> list = interfaceConfigureDao.findByProductSpecIdAndCommId(productSpecId, commandId);
		if (list == null || list.size() < 1) return null;
		return list.get(0);
	}
	
	public InterfaceConfigure findByProductSpecIdAndCommIdAndState(String productSpecId, String commandId, int state) {
		List<InterfaceConfigure> list = interfaceConfigureDao.findByProductSpecIdAndCommIdAndState(productSpecId, commandId, state);
		if (list == null || list.size() < 1) return null;
		return list.get(0);
	}
	
	public InterfaceConfigure findByProductSpecIdAndCommIdAndStateNormalAndTesting(String productSpecId, String commandId) {
		List<InterfaceConfigure> list = interfaceConfigureDao.findByProductSpecIdAndCommIdAndStateNormalAndTesting(productSpecId, commandId);
		if (list == null || list.size() < 1) return null;
		return list.get(0);
	}
}
