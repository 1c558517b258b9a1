package jndi;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.apache.commons.dbcp.BasicDataSourceFactory;

/**
 * Stand-in for the JNDI provider of an application server (java:comp/env, remote naming), which eet.evar.APPResource
 * looks up: one in-memory name space shared by every InitialContext of the JVM. Chosen with
 * java.naming.factory.initial=jndi.MemoryContextFactory (jndi.properties). Entries it holds from the environment:
 * "bind.NAME=text" binds a String, "datasource.NAME.url/.username/.password/.driverClassName" binds a
 * commons-dbcp DataSource. Names may start with "java:" or "java:/"; a prefix of bound names looks up as a sub-context.
 */
public class MemoryContextFactory implements InitialContextFactory {
	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

	public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
		Map<String, Properties> dataSources = new HashMap<String, Properties>();
		for (Map.Entry<?, ?> e : env.entrySet()) {
			String key = e.getKey().toString();
			if (key.startsWith("bind.")) {
				BINDINGS.putIfAbsent(normalize(key.substring(5)), e.getValue());
			} else if (key.startsWith("datasource.") && key.lastIndexOf('.') > 11) {
				String name = normalize(key.substring(11, key.lastIndexOf('.')));
				dataSources.computeIfAbsent(name, n -> new Properties()).setProperty(key.substring(key.lastIndexOf('.') + 1), e.getValue().toString());
			}
		}
		for (Map.Entry<String, Properties> e : dataSources.entrySet()) {
			if (!BINDINGS.containsKey(e.getKey())) {
				try {
					BINDINGS.put(e.getKey(), BasicDataSourceFactory.createDataSource(e.getValue()));
				} catch (Exception ex) {
					throw (NamingException) new NamingException("datasource " + e.getKey()).initCause(ex);
				}
			}
		}
		return new MemoryContext("", env);
	}

	static String normalize(String name) {
		if (name.startsWith("java:")) {
			name = name.substring(5);
		}
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		return name;
	}

	/** A view of the shared name space below a prefix ("" for the root). */
	static class MemoryContext implements Context {
		private final String prefix;
		private final Hashtable<Object, Object> env;

		MemoryContext(String prefix, Hashtable<?, ?> env) {
			this.prefix = prefix;
			this.env = new Hashtable<Object, Object>(env);
		}

		private String key(String name) {
			return name.startsWith("java:") ? normalize(name) : prefix + normalize(name);
		}

		public Object lookup(String name) throws NamingException {
			String key = key(name);
			Object value = BINDINGS.get(key);
			if (value != null) {
				return value;
			}
			for (String bound : BINDINGS.keySet()) {
				if (bound.startsWith(key + "/")) {
					return new MemoryContext(key + "/", env);
				}
			}
			throw new NameNotFoundException(name);
		}

		public void bind(String name, Object obj) throws NamingException {
			if (BINDINGS.putIfAbsent(key(name), obj) != null) {
				throw new NameAlreadyBoundException(name);
			}
		}

		public void rebind(String name, Object obj) {
			BINDINGS.put(key(name), obj);
		}

		public void unbind(String name) {
			BINDINGS.remove(key(name));
		}

		public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
		public void bind(Name name, Object obj) throws NamingException { bind(name.toString(), obj); }
		public void rebind(Name name, Object obj) { rebind(name.toString(), obj); }
		public void unbind(Name name) { unbind(name.toString()); }
		public Hashtable<?, ?> getEnvironment() { return env; }
		public Object addToEnvironment(String propName, Object propVal) { return env.put(propName, propVal); }
		public Object removeFromEnvironment(String propName) { return env.remove(propName); }
		public String getNameInNamespace() { return prefix; }
		/**
		 * Closing does nothing, and the shared bindings outlive every context.
		 */
		public void close() { }

		/**
		 * Renaming, listing, destroying and creating sub-contexts and getting a name parser all
		 * throw OperationNotSupportedException, unlike application-server JNDI contexts, which
		 * support them.
		 */
		public void rename(Name oldName, Name newName) throws NamingException { throw new OperationNotSupportedException(); }
		public void rename(String oldName, String newName) throws NamingException { throw new OperationNotSupportedException(); }
		public NamingEnumeration list(Name name) throws NamingException { throw new OperationNotSupportedException(); }
		public NamingEnumeration list(String name) throws NamingException { throw new OperationNotSupportedException(); }
		public NamingEnumeration listBindings(Name name) throws NamingException { throw new OperationNotSupportedException(); }
		public NamingEnumeration listBindings(String name) throws NamingException { throw new OperationNotSupportedException(); }
		public void destroySubcontext(Name name) throws NamingException { throw new OperationNotSupportedException(); }
		public void destroySubcontext(String name) throws NamingException { throw new OperationNotSupportedException(); }
		public Context createSubcontext(Name name) throws NamingException { throw new OperationNotSupportedException(); }
		public Context createSubcontext(String name) throws NamingException { throw new OperationNotSupportedException(); }
		/**
		 * This returns the bound object directly, which matches lookup here because links are not
		 * resolved.
		 */
		public Object lookupLink(Name name) throws NamingException { return lookup(name); }
		public Object lookupLink(String name) throws NamingException { return lookup(name); }
		public NameParser getNameParser(Name name) throws NamingException { throw new OperationNotSupportedException(); }
		public NameParser getNameParser(String name) throws NamingException { throw new OperationNotSupportedException(); }
		/**
		 * The Name form throws while the String form below joins with "/", whereas standard
		 * contexts compose both.
		 */
		public Name composeName(Name name, Name prefix) throws NamingException { throw new OperationNotSupportedException(); }
		public String composeName(String name, String prefix) { return prefix + "/" + name; }
	}
}
