/*
 * Buffers events pushed by the singleton monitor for one client that polls for them. subscribe
 * registers this object with the monitor, whose JMS delivery thread then calls onCCHtmlEvent to
 * append under a lock on the events list, and getEvents drains that list. If the backlog passes
 * 100 and stays unpolled for five minutes, the listener drops its events and unregisters itself,
 * so subscribe must be called again to receive more.
 */
package com.cydavik.ccsg;

import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * the listener in CommandCenter servlet
 * 
 */
public class CCHtmlEventListener {
    /**
     * Pending CCEvent objects in arrival order; every read or write of the contents locks on the
     * list itself, since the delivery thread and the polling thread both use it.
     */
    protected ArrayList events = new ArrayList();
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    /**
     * Time the backlog first exceeded 100 since the last poll; null means the five-minute idle
     * clock is not running.
     */
    Date lastMark = null;
        
    public CCHtmlEventListener() {
    }
    
    /**
     * subscribe the events
     *
     */
    public void subscribe() {
        CCHtmlEventMonitor.getInstance().addCCHtmlEventListener(this);
    }
    
    /**
     * un-subscribe the events and clean up all the saved events
     *
     */
    public void unSubscribe() {
        CCHtmlEventMonitor.getInstance().removeCCHtmlEventListener(this);
        // Removal comes first, so only a delivery already under way can add to the list after it
        // is cleared.
        synchronized(events) {
            events.clear();
        }
    }
    
    /**
     * the method call back by master CCHtmlEventMonitor to notify an event has happened
     * 
     * @param evt - CCEvent
     */
    public void onCCHtmlEvent(CCEvent evt) {
        if(logger.isDebugEnabled()) {
            logger.debug("[onCCHtmlEvent] add event="+evt);
        }
        try {
            synchronized(events) {
                events.add(evt);
                int num = events.size();
                if(logger.isDebugEnabled()) {
                    logger.debug("[onCCHtmlEvent] after added, total events number="+num);
                }
                
                // Example: the 101st queued event with lastMark null only starts the clock; an
                // event arriving more than 300000 ms after that mark, with over 100 still queued,
                // empties the list and unsubscribes. Below the threshold the clock is never
                // checked.
                if(num > 100) {
                    // the client didn't query for 5 minutes, stop to listen the events and clean up all events
                    Date now = new Date();
                    if(lastMark != null) {
                        if(lastMark.getTime() < (now.getTime() - 5*60*1000)) {
                            if(logger.isDebugEnabled()) {
                                logger.debug("[onCCHtmlEvent] client didn't query for events for 5 minutes, clean up all events "+events.size());
                            }
                            events.clear();
                            // unSubscribe locks events again, which Java's reentrant monitors
                            // allow.
                            unSubscribe();
                        }   
                    }
                    else {
                        lastMark = now;
                    }
                }
            }
        } catch (Exception err) {
            if(logger.isDebugEnabled()) {
                logger.info("[onCCHtmlEvent] get exception. ", err);
            }
        }
    }
    
    /**
     * return the current events and clean up the saved events
     * 
     * @return CCEvent []
     */
    public CCEvent [] getEvents() {
        CCEvent[] unprocessedEvents = null;
        // Any poll, even one that finds nothing, stops the idle clock.
        lastMark = null;
        try {
            synchronized(events) {
                if (events.isEmpty()) {
                    // An empty buffer gives null, not an empty array, so callers must check for
                    // null.
                    return null;
                }
                // Copying and clearing under one lock puts a concurrent event in this batch or a
                // later one, not both.
                unprocessedEvents = new CCEvent [events.size () ];

                for(int i = 0; i < events.size(); i ++) {
                    unprocessedEvents[i] = (CCEvent)events.get(i);
                }
                events.clear();
                return unprocessedEvents;
            }
        } catch (Exception err) {
            if(logger.isDebugEnabled()) {
                logger.info("[getEvents] get exception. ", err);
            }
        }
        if(logger.isDebugEnabled()) {
            logger.debug("[getEvents] total number="+unprocessedEvents.length);
        }
        return unprocessedEvents;
    }
    
    protected void finalize() throws Throwable {
        // Also removes the listener from the monitor and clears its buffer when finalization runs.
        unSubscribe();
    }
}
