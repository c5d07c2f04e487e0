/*
 * Stores entries as a doubly linked chain of Node objects between head and tail; put always
 * appends, even for a key already present, and findNode returns the earliest match. Each
 * iterator() call registers the new iterator in a weak-keyed map, so remove() can call nodeRemoved
 * on every still-reachable iterator before unlinking, and an iterator its caller drops can be
 * garbage collected without being unregistered. equals, hashCode and toString all walk the entries
 * through iterator().
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A linked map that keeps insertion order and can be modified while it is being iterated.
 * When an entry is removed from the map, its "next"/"prev" references are cleared
 * and the live iterators are told about the removal.
 *
 * New entries are added to the end.
 * Iteration over the entries follows addition order.
 *
 * Not thread safe.
 * @param <K>
 * @param <V>
 */
public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
	/**
	 * Notified when a node is removed, so that an iterator can move past it.
	 * @param <K>
	 * @param <V>
	 */
	public interface SupportRemove<K, V> {
		void nodeRemoved(Node<K, V> nodeRemoved);
	}

	/**
	 * Only the keys are used; every value stored is false and none is read back.
	 */
	public WeakHashMap<SupportRemove<K, V>, Boolean> iterators = new WeakHashMap();
	public int size;
	/**
	 * The head of the linked list.
	 */
	public Node<K, V> head;
	/**
	 * The tail of the linked list.
	 */
	public Node<K, V> tail;

	public IterableLinkedMap() {
		size = 0;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}else if(!(obj instanceof IterableLinkedMap)) {
			return false;
		} else {
			IterableLinkedMap other = (IterableLinkedMap) obj;

			// Different sizes return false without walking either map.
			if (size != other.size) {
				return false;
			}

			Iterator<Map.Entry<K, V>> iterator = this.iterator();
			Iterator otherIterator = other.iterator();

			BaseIterator it1 = (BaseIterator) iterator;
			BaseIterator it2 = (BaseIterator) otherIterator;
			// Entries are compared in step with Node.equals, on key and value, so the same entries
			// in another order are not equal.
			while (it1.hasNext() && it2.hasNext())  {
				Map.Entry entry1 = (Map.Entry) it1.next();
				Object entry2 = it2.next();

				if ((entry1 == null && entry2 != null) || (entry1 != null && !entry1.equals(entry2))) {
					return false;
				}
			}

			return !it1.hasNext() && !it2.hasNext();
		}
	}

	@Override
	public final String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("[");
		Iterator iterator = this.iterator();

		BaseIterator it = (BaseIterator) iterator;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			stringBuilder.append(entry.toString());
			if (it.hasNext()) {
				stringBuilder.append(", ");
			}
		}

		stringBuilder.append("]");
		return stringBuilder.toString();
	}

	/**
	 * @param key the key searched for
	 * @return the node which wraps the key-value pair.
	 */
	public Node<K, V> findNode(K key) {
		Node node = head;
		// A stored null key makes this scan throw NullPointerException once it is reached.
		while (node != null && !node.key.equals(key)) {
			node = node.next;
		}
		return node;
	}

	/**
	 * No check for an existing key: putting a key twice keeps both nodes, size counts both, and
	 * remove takes out the earlier one.
	 */
	public final Node<K, V> put(K key, V value) {
		Node node = new Node(key, value);
		size++;
		// An empty map has both ends null, so the first node becomes head and tail at once.
		if (tail == null) {
			tail = node;
			head = tail;
			return node;
		} else {
			tail.next = node;
			node.prev = tail;
			tail = node;
			return node;
		}
	}

	public V remove(K key) {
		Node<K, V> node = this.findNode(key);
		if(node == null) {
			return null;
		} else {
			--this.size;

			// Listeners are told before unlinking, while the removed node's prev and next still
			// point at its neighbours, which nodeRemoved uses to move past it.
			if (!this.iterators.isEmpty()) {
				Iterator<SupportRemove<K, V>> listeners = this.iterators.keySet().iterator();

				while(listeners.hasNext()) {
					SupportRemove<K, V> listener = listeners.next();
					listener.nodeRemoved(node);
				}
			}

			Node<K, V> prev = node.prev;
			Node<K, V> next = node.next;
			if (prev != null) {
				prev.next = next;
			} else {
				this.head = next;
			}

			Node<K, V> following = node.next;
			if (following != null) {
				following.prev = prev;
			} else {
				this.tail = prev;
			}

			// Cleared so a reference still held to the removed node no longer reaches the rest of
			// the chain.
			node.next = null;
			node.prev = null;
			return node.value;
		}
	}


	@Override
	public final int hashCode() {
		Iterator<Map.Entry<K, V>> iterator = this.iterator();

		int h;
		// A sum of entry hashes, so order does not change it even though equals is
		// order-sensitive; maps that are equal still get equal hashes.
		for(h = 0; iterator.hasNext(); h += iterator.next().hashCode()) {
			;
		}

		return h;
	}

	/**
	 * @return an iterator from head to tail
	 */
	@Override
	public final Iterator<Map.Entry<K, V>> iterator() {
		// DescendingIterator follows next links, so it runs head to tail; it fixes the current
		// tail as its stop point, so nodes put after this call are not visited.
		IterableLinkedMap.DescendingIterator iterator = new IterableLinkedMap.DescendingIterator(this.head, this.tail);
		this.iterators.put(iterator, false);
		return iterator;
	}

	public static final class Node<K, V> implements Map.Entry<K, V> {
		/**
		 * This is the key to the map.
		 */
		public final K key;
		/**
		 * This is the value in the map.
		 */
		public final V value;

		/**
		 * The next entry to this one
		 */
		public Node<K, V> next;
		/**
		 * The previous entry to this one
		 */
		public Node<K, V> prev;

		public Node(K key, V value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public final boolean equals(Object obj) {
			if (obj == this) {
				return true;
			} else if (!(obj instanceof Node)) {
				return false;
			} else {
				Node other = (Node) obj;
				// A null key or value throws NullPointerException here and in hashCode.
				return this.key.equals(other.key) && this.value.equals(other.value);
			}
		}

		@Override
		public final K getKey() {
			return this.key;
		}

		@Override
		public final V getValue() {
			return this.value;
		}

		@Override
		public final int hashCode() {
			return this.key.hashCode() ^ this.value.hashCode();
		}

		@Override
		public final V setValue(V newValue) {
			throw new UnsupportedOperationException("An entry modification is not supported");
		}

		@Override
		public final String toString() {
			return this.key + "=" + this.value;
		}
	}

	/**
	 * Walks from cursor to end inclusive in whichever direction nextNode gives; a null end stops
	 * after returning the cursor.
	 */
	public abstract static class BaseIterator<K, V> implements Iterator, SupportRemove<K, V> {
		/**
		 * The node returned by the next call to next().
		 */
		public Node<K, V> cursor;
		public Node<K, V> end;

		public BaseIterator(Node<K, V> start, Node<K, V> end) {
			this.end = end;
			this.cursor = start;
		}

		@Override
		public final boolean hasNext() {
			boolean result;
			if (this.cursor != null) {
				result = true;
			} else {
				result = false;
			}

			return result;
		}

		@Override
		public final Object next() {
			Node<K, V> current = this.cursor;
			Node<K, V> last = this.end;
			// Example: with A, B, C and end C, next() returns A, then B, then C and sets the
			// cursor to null.
			this.cursor = current == last || last == null ? null : this.nextNode(current);
			return current;
		}

		@Override
		public final void nodeRemoved(Node<K, V> removed) {
			Node<K, V> last = this.end;

			// When the removed node is both cursor and end, nothing is left to visit, so both are
			// cleared.
			if (last == removed && removed == this.cursor) {
				this.cursor = null;
				this.end = null;
			}

			Node<K, V> currentEnd = this.end;
			// A removed end moves the stop point one step back toward the start.
			if (currentEnd == removed) {
				this.end = this.previousNode(currentEnd);
			}

			Node<K, V> current = this.cursor;

			// A removed cursor skips to the following node, or ends the walk if it was also the
			// end.
			if (current == removed) {
				Node<K, V> next = this.end;
				this.cursor = current == next || next == null ? null : this.nextNode(current);
			}
		}

		public abstract Node<K, V> previousNode(Node<K, V> node);

		public abstract Node<K, V> nextNode(Node<K, V> node);
	}

	public static final class AscendingIterator<K, V> extends IterableLinkedMap.BaseIterator<K, V> {

		public AscendingIterator(Node<K, V> start, Node<K, V> end) {
			super(start, end);
		}

		@Override
		public final Node<K, V> nextNode(Node<K, V> node) {
			// Follows prev links, so this iterator walks from tail toward head.
			return node.prev;
		}

		@Override
		public final Node<K, V> previousNode(Node<K, V> node) {
			return node.next;
		}
	}

	public static final class DescendingIterator<K, V> extends IterableLinkedMap.BaseIterator<K, V> {

		public DescendingIterator(Node<K, V> start, Node<K, V> end) {
			super(start, end);
		}

		@Override
		public final Node<K, V> nextNode(Node<K, V> node) {
			return node.next;
		}

		@Override
		public final Node<K, V> previousNode(Node<K, V> node) {
			return node.prev;
		}
	}

	/**
	 * Reads head and next links live rather than a fixed end, so nodes appended during iteration
	 * are still reached; beforeFirst means next() has not run yet.
	 */
	public final class ForwardIterator implements Iterator, SupportRemove<K, V> {
		public Node<K, V> cursor;
		public boolean beforeFirst;

		public ForwardIterator() {
			this.beforeFirst = true;
		}

		@Override
		public final void nodeRemoved(Node<K, V> nodeRemoved) {
			Node<K, V> current = cursor;

			if (nodeRemoved == current) {
				// Steps back to the predecessor so the following next() returns the node after the
				// removed one; with no predecessor it starts again from head.
				cursor = current.prev;
				beforeFirst = (cursor == null);
			}

		}

		@Override
		public final boolean hasNext() {
			if (beforeFirst) {
				return IterableLinkedMap.this.head != null;
			}
			Node<K, V> node = cursor;
			return node != null && node.next != null;
		}

		@Override
		public final Object next() {
			Node<K, V> nextNode;

			if (beforeFirst) {
				beforeFirst = false;
				nextNode = IterableLinkedMap.this.head;
			} else {
				Node<K, V> node = cursor;
				nextNode = null;
				if (node != null) {
					nextNode = node.next;
				}
			}

			cursor = nextNode;
			return nextNode;
		}
	}
}
