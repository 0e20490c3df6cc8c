/*
 * Fallback collector that writes scheduler errors to an SLF4J logger at error level; WorkThread
 * uses the instance from getInstance when a scheduler has no errorCollector.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvodex.jbolt.framework.common.thread.schedule.ErrorCollector;
import org.ixvodex.jbolt.framework.common.thread.schedule.ErrorWrapper;
import org.ixvodex.jbolt.framework.common.thread.schedule.TaskScheduler;
import org.ixvodex.jbolt.framework.common.thread.schedule.WorkErrorWrapper;
import org.ixvodex.jbolt.framework.common.util.Ss;

public class DefaultErrorCollector implements ErrorCollector<Object> {

    /**
     * Named after TaskScheduler, so these errors appear under the scheduler's logger category.
     */
    private final static Logger log = LoggerFactory.getLogger(TaskScheduler.class);

    public static DefaultErrorCollector INSTANCE;
    public static DefaultErrorCollector getInstance() {
        // Created on the first call and reused after that.
        if(INSTANCE == null) INSTANCE = new DefaultErrorCollector();
        return INSTANCE;
    }

    @Override
    public void collectMainThreadError(final ErrorWrapper wrapper) {
        if(log.isErrorEnabled()) log.error(Ss.format("[{}][{}] ", new Object[]{wrapper.getSchedulerName(), wrapper.getWorkerName(), wrapper.getCause()}), wrapper.getCause());
    }

    @Override
    public void collectWorkThreadError(final WorkErrorWrapper<Object> wrapper) {
        // The cause goes to log.error as the throwable argument, so SLF4J prints its stack trace
        // after the prefix built by Ss.format from the scheduler name, worker name and task id.
        if(log.isErrorEnabled()) log.error(Ss.format("[{}][{}] [task-id={}]", new Object[]{wrapper.getSchedulerName(), wrapper.getWorkerName(), wrapper.getTaskId()}), wrapper.getCause());
    }
}
