/*
 * Forwards every List call to one private ArrayList, so order, duplicates, nulls and index
 * exceptions follow ArrayList's rules. Because destroy only clears that list, the object stays
 * usable, and empty, after it is destroyed.
 */
package org.solnotec.shared.resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list that is itself a resource, so a loader can return several objects at once.
 * destroy() empties the list.
 */
public class ResourceList<T> extends Resource implements List<T> {

	/**
	 * Created with the object and never replaced, so every delegate below works on this same
	 * instance.
	 */
	private List<T> list = new ArrayList<T>();

	public ResourceList() {
	}

	@Override
	protected void destroy() {
		list.clear();
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return list.contains(o);
	}

	@Override
	public Iterator<T> iterator() {
		// Iterators are views of the inner list; changing the list other than through the iterator
		// during iteration makes ArrayList's iterators fail fast.
		return list.iterator();
	}

	@Override
	public Object[] toArray() {
		return list.toArray();
	}

	@Override
	public <A> A[] toArray(A[] a) {
		// The given array is filled when large enough; otherwise a new array of its runtime type
		// is returned.
		return list.toArray(a);
	}

	@Override
	public boolean add(T e) {
		return list.add(e);
	}

	@Override
	public boolean remove(Object o) {
		return list.remove(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return list.containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		return list.addAll(c);
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		return list.addAll(index, c);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return list.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return list.retainAll(c);
	}

	@Override
	public void clear() {
		list.clear();
	}

	@Override
	public T get(int index) {
		return list.get(index);
	}

	@Override
	public T set(int index, T element) {
		return list.set(index, element);
	}

	@Override
	public void add(int index, T element) {
		list.add(index, element);
	}

	/**
	 * A primitive int argument selects this overload, removing by position, not by value.
	 */
	@Override
	public T remove(int index) {
		return list.remove(index);
	}

	@Override
	public int indexOf(Object o) {
		return list.indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return list.lastIndexOf(o);
	}

	@Override
	public ListIterator<T> listIterator() {
		return list.listIterator();
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		return list.listIterator(index);
	}

	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		// The sub-list is a view: changes through it alter this resource too.
		return list.subList(fromIndex, toIndex);
	}
}
