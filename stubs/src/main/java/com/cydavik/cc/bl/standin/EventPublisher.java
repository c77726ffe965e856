// Part of the gateway server stand-in: publishes the events its commands raise as ObjectMessages
// on the server's event topic, found through the server's naming.
package com.cydavik.cc.bl.standin;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;

import java.util.Hashtable;

import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

public class EventPublisher {

	private static final Logger logger = LoggerFactory.getLogger(EventPublisher.class.getName());
	private static TopicConnection connection;
	private static TopicSession session;
	private static TopicPublisher publisher;

	public static synchronized void publish(CCEvent event) {
		try {
			if (publisher == null) {
				Hashtable<String, String> env = new Hashtable<String, String>();
				env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
				env.put(Context.PROVIDER_URL, "jnp://localhost:1099/");
				Context context = new InitialContext(env);
				connection = ((TopicConnectionFactory) context.lookup("XAConnectionFactory"))
						.createTopicConnection();
				session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
				publisher = session.createPublisher((Topic) context.lookup(
						"topic/CC_SERVLET_EVENT_LISTENER_TOPIC"));
			}
			publisher.publish(session.createObjectMessage(event));
		} catch (Exception err) {
			logger.warn("[publish] cannot publish " + event.getClass().getName(), err);
		}
	}
}
