package org.solnotec.shared.ds;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread-safe hash set. Its iterators never throw ConcurrentModificationException, so the set
 * may be changed while it is iterated; elements added meanwhile may or may not be seen.
 */
public class ConcurrentHashSet<T> extends AbstractSet<T> implements Set<T> {

	private final Set<T> set = ConcurrentHashMap.newKeySet();

	public ConcurrentHashSet() {
	}

	@Override
	public Iterator<T> iterator() {
		return set.iterator();
	}

	@Override
	public int size() {
		return set.size();
	}

	@Override
	public boolean isEmpty() {
		return set.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return set.contains(o);
	}

	@Override
	public boolean add(T e) {
		return set.add(e);
	}

	@Override
	public boolean remove(Object o) {
		return set.remove(o);
	}

	@Override
	public void clear() {
		set.clear();
	}
}
