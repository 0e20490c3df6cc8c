/*
 * Counts holders of keyed Lock objects without blocking any thread. lock increments a per-key
 * counter and unlock decrements it, dropping the map entry when it reaches zero. Callers with
 * equal keys share one Lock and its data slot while at least one holder remains. Each lock call
 * needs one matching unlock, made directly or through Lock.unlock, and clean forces unlocks on
 * idle entries.
 */
package org.ixvodex.jbolt.framework.common.util;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConcurrentLocker {
	private static final Logger log = LoggerFactory.getLogger(ConcurrentLocker.class);
	private final Map<Object, Lock> locks = new ConcurrentHashMap<>();

	public Lock lock(Object key) {
		// compute creates and increments atomically for the key, so concurrent callers with equal
		// keys all share one Lock instance and no unlock can remove it in between.
		return this.locks.compute(key, (k, v) -> {
			Lock lock = null == v ? new Lock(k) : v;
			lock.increment();
			return lock;
		});
	}

	/**
	 * Returns null once the last holder has unlocked, because unlock removes the entry.
	 */
	public Lock getLock(Object key) {
		return this.locks.get(key);
	}

	public void unlock(Object key) {
		this.locks.computeIfPresent(key, (k, v) -> {
			// Removal happens inside computeIfPresent, so a concurrent lock on the same key either
			// increments the old entry before removal or creates a fresh Lock after it.
			if (v.decrement() == 0) {
				if (log.isDebugEnabled()) {
					log.debug("Lock '{}' is released.", k);
				}

				return null;
			} else {
				return v;
			}
		});
	}

	/**
	 * Each Lock last touched before now minus expiresIn gets one decrement, not a forced removal;
	 * a Lock held by three callers needs three such passes to be dropped.
	 */
	public void clean(Duration expiresIn) {
		Instant expiredAt = Instant.now().minus(expiresIn);
		locks.values().stream().filter(l -> l.lastModifyAt.isBefore(expiredAt)).forEach(Lock::unlock);
	}

	public class Lock {

		private final Object key;
		private final Instant createAt;
		private Instant lastModifyAt;
		private final AtomicInteger count;
		private volatile Object data;

		private Lock(Object key) {
			this.key = key;
			this.createAt = Instant.now();
			this.lastModifyAt = createAt;
			this.count = new AtomicInteger();
			if (log.isDebugEnabled()) {
				log.debug("Lock '{}' is locked.", key);
			}
		}

		public Instant getCreateAt() {
			return createAt;
		}

		public Instant getLastModifyAt() {
			return lastModifyAt;
		}

		public int getLockedCount() {
			return this.count.get();
		}

		public int increment() {
			this.lastModifyAt = Instant.now();
			int r = this.count.incrementAndGet();
			if (log.isDebugEnabled()) {
				log.debug("Lock '{}' incremented, remaining {} workers.", key, r);
			}
			return r;
		}

		public int decrement() {
			this.lastModifyAt = Instant.now();
			// The returned count is clamped at zero, so surplus unlocks still report zero and
			// remove the entry.
			int r = Math.max(this.count.decrementAndGet(), 0);
			if (log.isDebugEnabled()) {
				log.debug("Lock '{}' decremented, remaining {} workers.", key, r);
			}
			return r;
		}

		public void unlock() {
			ConcurrentLocker.this.unlock(key);
		}

		public Object getKey() {
			return key;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}

	}

}
