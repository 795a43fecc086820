/*
 * Writes to DebugLog, and only when it is enabled, which components a container gained or lost,
 * comparing old and new values with equals. updateHandler and updateThreadPool compare single
 * references, while updateArray works out the difference between two arrays. eventTypeName turns
 * StAX event constants into readable names. The update methods synchronize on the instance, and
 * the log helpers are static.
 */
package stax.support;

import handler.ComponentHandler;
import logging.DebugLog;
import threadpool.WorkerPool;
import threadpool.WorkerPoolImpl;

import javax.xml.stream.XMLStreamConstants;

/**
 * Logs additions and removals of components held by a container,
 * eg. registered handlers.
 */
public final class ChangeLogger
{
    /*
    //////////////////////////////////////////////
    // Event logging
    //////////////////////////////////////////////
     */

    private static void logAdded(Object ob, String type, Object refd)
    {
        // Checking first means the message string is built only when logging is on.
        if (DebugLog.isEnabled()) {
            DebugLog.write("Container "+ob+" + "+refd+" as "+type);
        }
    }

    private static void logRemoved(Object ob, String type, Object refd)
    {
        if (DebugLog.isEnabled()) {
            DebugLog.write("Container "+ob+" - "+refd+" as "+type);
        }
    }

    /**
     * Codes without a case fall back to the bracketed number, so 257 gives "[257]".
     */
    public static String eventTypeName(int eventType)
    {
        switch (eventType) {
        case XMLStreamConstants.START_ELEMENT:
            return "START_ELEMENT";
        case XMLStreamConstants.END_ELEMENT:
            return "END_ELEMENT";
        case XMLStreamConstants.PROCESSING_INSTRUCTION:
            return "PROCESSING_INSTRUCTION";
        case XMLStreamConstants.CHARACTERS:
            return "CHARACTERS";
        case XMLStreamConstants.COMMENT:
            return "COMMENT";
        case XMLStreamConstants.START_DOCUMENT:
            return "START_DOCUMENT";
        case XMLStreamConstants.END_DOCUMENT:
            return "END_DOCUMENT";
        case XMLStreamConstants.ENTITY_REFERENCE:
            return "ENTITY_REFERENCE";
        case XMLStreamConstants.DTD:
            return "DTD";
        case XMLStreamConstants.CDATA:
            return "CDATA";
        case XMLStreamConstants.SPACE:
            return "SPACE";
        default:
            return "["+eventType+"]";
        }
    }

    public synchronized void updateHandler(Object ob, ComponentHandler oldH,
                                           ComponentHandler newH)
    {
        // If old and new are equal, nothing is logged. If old is null and new is set, only the
        // addition is logged.
        if (oldH != null && !oldH.equals(newH)) {
            logRemoved(ob, "handler", oldH);
        }
        if (newH != null && !newH.equals(oldH)) {
            logAdded(ob, "handler", newH);
        }
    }

    public synchronized void updateThreadPool(Object ob, WorkerPool oldP,
                                              WorkerPoolImpl newP)
    {
        if (oldP != null && !oldP.equals(newP)) {
            logRemoved(ob, "threadpool", oldP);
        }
        if (newP != null && !newP.equals(oldP)) {
            logAdded(ob, "threadpool", newP);
        }
    }

    /**
     * Logs the entries of the old array that are missing from the new
     * one as removed, and the new entries as added. Matched entries of
     * the old array are cleared to null.
     */
    public synchronized void updateArray(Object container,
                                         Object[] oldObs, Object[] newObs,
                                         String type)
    {
        // Stays null when newObs is null, so the additions loop at the end is skipped.
        Object[] added = null;

        /* First pass: remove all old instances that also exist in the new
         * list:
         */
        if (newObs != null) {
            added = new Object[newObs.length];
            for (int i = newObs.length; --i >= 0; ) {
                boolean add = true;
                if (oldObs != null) {
                    // There is no break, so every old entry equal to this new one is nulled, not
                    // just the first.
                    for (int j = oldObs.length; --j >= 0; ) {
                        // A null new entry never matches and is copied as null into added, so it
                        // is never logged.
                        Object refd = newObs[i];
                        if (refd != null && refd.equals(oldObs[j])) {
                            oldObs[j] = null;
                            add = false;
                        }
                    }
                }
                if (add) {
                    // added keeps the positions of newObs. For old [A,B] and new [B,C], old[1] is
                    // cleared and added becomes [null,C]. The log then shows A removed and C
                    // added.
                    added[i] = newObs[i];
                }
            }
        }

        /* Second pass: anything left in the old list was removed,
         * anything collected in the new one was added
         */

        if (oldObs != null) {
            // All removals are logged before any additions; removals go in reverse array order,
            // and additions go forward.
            for (int i = oldObs.length; --i >= 0; ) {
                Object ob = oldObs[i];
                if (ob != null) {
                    logRemoved(container, type, ob);
                }
            }
        }
        if (added != null) {
            for (int i = 0; i < added.length; ++i) {
                Object ob = added[i];
                if (ob != null) {
                    logAdded(container, type, ob);
                }
            }
        }
    }
}
