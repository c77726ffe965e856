/*
 * Bridges a JMS topic of application events to in-process listeners. A lazily created singleton
 * opens, in its constructor, a JNDI context, a topic connection and a non-transacted
 * auto-acknowledge subscriber, loads the event classes it forwards, and only then starts the
 * connection. Each incoming message is unwrapped to its object payload, matched against those
 * classes, and passed to every registered CCHtmlEventListener on the JMS delivery thread. Setup
 * failures are logged and leave the singleton in place without a running connection, and because
 * getInstance keeps that instance, setup is not retried.
 */
package com.cydavik.ccsg;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class CCHtmlEventMonitor implements ExceptionListener, MessageListener {
    /**
     * Defaults for the JNDI naming provider, the connection factory name and the topic; init uses
     * these values directly with no override.
     */
    private static final String DEFAULT_JNDI_FACTORY = "org.jnp.interfaces.NamingContextFactory";
    private static final String DEFAULT_JNDI_PROVDR = "jnp://localhost:1099/";
    private static final String DEFAULT_JMS_FACTORY = "XAConnectionFactory";
    /**
     * Constant false, so the printStackTrace branches in onMessage never run and errors reach only
     * the logger.
     */
    private static final boolean printDetailErrors = false;

    private static final String DEFAULT_CCEVENT_TOPIC = "topic/CC_SERVLET_EVENT_LISTENER_TOPIC";
    
    /**
     * Created on the first getInstance call, for example when the first listener subscribes, and
     * kept for the life of the class.
     */
    private static CCHtmlEventMonitor singleton = null;
    
    protected TopicConnection topicConnection = null;
    protected TopicSession topicSession = null;
    /**
     * Copy-on-write, so notifyCCHtmlEventListener iterates a snapshot while add and remove replace
     * the backing array.
     */
    private List listeners = new CopyOnWriteArrayList();

    /**
     * Class objects resolved from listenedEventNames by init; stays null if init stops before that
     * step.
     */
    private List listenedEvents = null;

    /**
     * Fully qualified names of the event types forwarded to listeners; a payload that is an
     * instance of none of them is dropped.
     */
    private String[] listenedEventNames = {
        "com.cydavik.cc.bl.event.objects.node.NodeEvent",
        "com.cydavik.cc.bl.event.objects.node.NodesStatusesChangedEvent",
        "com.cydavik.cc.bl.event.objects.node.InterfaceEvent",
        "com.cydavik.cc.bl.event.objects.node.DeleteFavoritesNodesEvent",
        "com.cydavik.cc.bl.event.objects.node.ClearRecentNodesEvent",
        "com.cydavik.cc.bl.event.objects.node.UpdateFavoritesNodesEvent",
        "com.cydavik.cc.bl.event.objects.connection.CCConnectionEvent",
        "com.cydavik.cc.bl.event.objects.shutdown.StartShutdownCounterEvent",
        "com.cydavik.cc.bl.event.objects.shutdown.StopShutdownCounterEvent",
        "com.cydavik.cc.bl.event.objects.restore.StartRestoreCounterEvent",
        "com.cydavik.cc.bl.event.objects.restore.StopRestoreCounterEvent",
        "com.cydavik.cc.bl.event.objects.reset.StartResetCounterEvent",
        "com.cydavik.cc.bl.event.objects.reset.StopResetCounterEvent",
        "com.cydavik.cc.bl.event.objects.maintenance.EnterMaintenanceModeEvent",
        "com.cydavik.cc.bl.event.objects.maintenance.ExitMaintenanceModeEvent",
        "com.cydavik.cc.bl.event.objects.maintenance.StartMaintenanceModeCountdownEvent",
        "com.cydavik.cc.bl.event.objects.maintenance.StopMaintenanceModeCountdownEvent",
        "com.cydavik.cc.bl.event.objects.security.ADSynchronizationFinishedEvent",
        "com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent",
        "com.cydavik.cc.bl.event.objects.user.LogoutAllEvent",
        "com.cydavik.cc.bl.event.objects.user.LogoutEvent",
        "com.cydavik.cc.bl.event.objects.notification.ClientNotificationEvent",
        "com.cydavik.cc.bl.event.objects.usergroup.UpdateAccessAuditSettingsEvent"
    };
    protected Logger logger = LoggerFactory.getLogger( this.getClass().getName() );
    
    private CCHtmlEventMonitor() {
        // Connection setup runs in the constructor, so the first getInstance call waits on JNDI
        // and JMS while holding the class lock.
        init();
    }
    
    /**
     * init the JMS connection
     */
    private void init() {
        // Each stage below logs and returns early on failure, leaving later fields null: a failed
        // lookup leaves topicConnection null, while a failure after the connection exists closes
        // it.
        Context jndiContext = null;
        TopicConnectionFactory topicConnectionFactory = null;
        String jndi_factory = DEFAULT_JNDI_FACTORY;
        String jndi_provider = DEFAULT_JNDI_PROVDR;
        String userName = null;
        String password = null;
        String connFactory = null;
        
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, jndi_factory);
        env.put(Context.PROVIDER_URL, jndi_provider);
        
        // Get a JNDI context
        try {
            jndiContext = new InitialContext(env);
            topicConnectionFactory = null;
            connFactory = DEFAULT_JMS_FACTORY;
            
        } catch(NamingException err) {
            if(logger.isDebugEnabled()) {
                logger.info("[init]get JNDI NamingException.", err);
            }
            return;
        }
        
        // Get the connection factory
        try {
            topicConnectionFactory = (TopicConnectionFactory) jndiContext.lookup(connFactory);
            userName = "cc_servlet_event_listener";
            password = "<JMS_PASSWORD>";
        } catch(NamingException err) {
            if(logger.isDebugEnabled()) {
                logger.info("[init]get JNDI NamingException.", err);
            }
            return;
        }
        
        String ccEventTopic = null;
        // Get a connection
        try {
            topicConnection = topicConnectionFactory.createTopicConnection(userName, password);
            // Registering as ExceptionListener routes asynchronous connection errors to
            // onException, which only logs them.
            topicConnection.setExceptionListener(this);
            ccEventTopic = DEFAULT_CCEVENT_TOPIC;
        } catch(JMSException err) {
            if(logger.isDebugEnabled()) {
                logger.info("[init] get JMSConnection Exception.", err);
            }
            return;
        }
        
        try {
            // Get a session
            topicSession = topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
    
            // Get a topic and register as listener to receive JMS messages
            Topic topic = (Topic) jndiContext.lookup(ccEventTopic);
            // With the listener set before start, delivery begins only once topicConnection.start
            // runs below.
            TopicSubscriber topicSubscriber = topicSession.createSubscriber(topic);
            topicSubscriber.setMessageListener(this);
            
            //init the listened events
            int len = listenedEventNames.length;
            // Filled before start, so the first message already finds the list.
            listenedEvents = new ArrayList(len);
            for(int i = 0; i< len; i ++) {
                // A class missing from the classpath throws here, and the connection is not
                // started.
                listenedEvents.add(Class.forName(listenedEventNames[i]));
            }   
            
            // Start the connection
            topicConnection.start();
            if(logger.isDebugEnabled()) {
                logger.info("[init] CCEvent connected successfully!");
            }
        } catch(Exception err) {
            if(logger.isDebugEnabled()) {
                logger.info("[init] get exception. ", err);
            }
            try {
                // In JMS, closing a connection also closes its sessions and their subscribers, so
                // this one call releases everything opened in this block.
                topicConnection.close();
            } catch(JMSException closeErr) {
                if(logger.isDebugEnabled()) {
                    logger.info("[init] get exception closing the connection. ", closeErr);
                }
            }
        }
    }

    public void onException(JMSException err) {
        if(logger.isDebugEnabled()) {
            logger.info("[onException] get JMSException.", err);
        }
    }

    /**
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message aMsg) {
        // Defaults to the raw Message, which stays the candidate when the message is not an
        // ObjectMessage, carries a null object, or cannot be read.
        Object eventObj = aMsg;
        if(logger.isDebugEnabled()) {
            logger.debug("[onMessage] Receiving a JMS message.");
        }

        try {
            if (aMsg instanceof ObjectMessage) {
                // Reading the payload can throw; a JMSException and any other Throwable are both
                // caught and logged, so one bad message does not propagate out of onMessage.
                Object obj = ((ObjectMessage) aMsg).getObject();
                if (obj != null)
                    eventObj = obj;
            }
        } catch (JMSException err) {
            if(logger.isInfoEnabled())
                logger.info("[onMessage] get JMSException reading the event.", err);
            if(printDetailErrors)
                err.printStackTrace();
        } catch (Throwable err) {
            if(logger.isInfoEnabled())
                logger.info("[onMessage] get exception reading the event.", err);
            if(printDetailErrors)
                err.printStackTrace();
        }

        if(logger.isDebugEnabled()) {
            logger.debug("[onMessage] Received JMS message type=" + eventObj.getClass().getName());
        }

        // check if it's matched
        int len = listenedEvents.size();
        // Classes are tried in listenedEventNames order and the loop stops at the first match, so
        // a payload matching several listed types is delivered once. The cast relies on each
        // listed class being a CCEvent type.
        for(int i = 0 ; i < len ; i ++) {
            if(((Class)listenedEvents.get(i)).isInstance(eventObj)) {
                notifyCCHtmlEventListener((CCEvent)eventObj);
                break;
            }
        }
    }
    
    /**
     * send the event notification to each listener
     * 
     * @param ccEvent CCEvent
     */
    private void notifyCCHtmlEventListener(CCEvent ccEvent) {
        if(logger.isDebugEnabled()) {
            logger.debug("[notifyCCHtmlEventListener] Notify listener:"+ccEvent.getClass().getName());
        }
        
        // Listeners are called on the JMS delivery thread over a snapshot of the list, so a
        // listener that is added or removed meanwhile leaves the others' turn in place.
        for(Iterator i = listeners.iterator(); i.hasNext(); ) {
            CCHtmlEventListener l = (CCHtmlEventListener)i.next();
            l.onCCHtmlEvent(ccEvent);
        }
    }
    
    /**
     * return the singleton instance of CCHtmlEventMonitor
     * 
     * @return CCHtmlEventMonitor
     */
    public static synchronized CCHtmlEventMonitor getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one monitor.
        if(singleton == null) {
            singleton = new CCHtmlEventMonitor();
        }
        return singleton;
    }
    
    /**
     * add the listener to listen the events
     * 
     * @param listener CCHtmlEventListener
     */
    public synchronized void addCCHtmlEventListener(CCHtmlEventListener listener) {
        // The method lock makes this check and the add atomic among concurrent adders, so a
        // listener appears at most once; CCHtmlEventListener inherits equals from Object, so
        // matching is by identity unless a subclass overrides it.
        if(listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }
    
    /**
     * remove the listener from listening the events
     * 
     * @param listener CCHtmlEventListener
     */
    public void removeCCHtmlEventListener(CCHtmlEventListener listener) {
        // Not synchronized; the copy-on-write remove is itself atomic, and an absent listener
        // simply returns.
        if(!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }    
}
