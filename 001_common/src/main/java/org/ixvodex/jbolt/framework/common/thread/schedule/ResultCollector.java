/*
 * Receives each wrapped task result together with its id and trace.
 */
package org.ixvodex.jbolt.framework.common.thread.schedule;

public interface ResultCollector<T, R> {
  void collect(ResultWrapper<T, R> result);
}
