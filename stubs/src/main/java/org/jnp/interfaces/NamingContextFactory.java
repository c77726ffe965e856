// Stands in for the application server's naming client: hands on to ActiveMQ's own JNDI over an
// embedded, non-persistent vm:// broker, binding the server's event connection factory and topic.
package org.jnp.interfaces;

import java.util.Arrays;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.jndi.ActiveMQInitialContextFactory;

public class NamingContextFactory implements InitialContextFactory {

	static final String BROKER_URL = "vm://localhost?broker.persistent=false&broker.useJmx=false";
	static final String CONNECTION_FACTORY = "XAConnectionFactory";
	static final String EVENT_TOPIC = "topic/CC_SERVLET_EVENT_LISTENER_TOPIC";

	/**
	 * Ignores the given environment, unlike JNP's factory, which connects to the provider URL it
	 * names.
	 */
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		Hashtable<String, Object> env = new Hashtable<String, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, ActiveMQInitialContextFactory.class.getName());
		env.put(Context.PROVIDER_URL, BROKER_URL);
		env.put("connectionFactoryNames", CONNECTION_FACTORY);
		// the server's factory of that name is used outside transactions here
		env.put("connection." + CONNECTION_FACTORY + ".xa", "false");
		env.put("topic." + EVENT_TOPIC, "CC_SERVLET_EVENT_LISTENER_TOPIC");
		Context context = new ActiveMQInitialContextFactory().getInitialContext(env);
		// event bodies are the server's own serialized classes and the JDK's
		ActiveMQConnectionFactory factory = (ActiveMQConnectionFactory) context.lookup(CONNECTION_FACTORY);
		factory.setTrustedPackages(Arrays.asList("java.lang", "java.util", "com.cydavik"));
		return context;
	}
}
