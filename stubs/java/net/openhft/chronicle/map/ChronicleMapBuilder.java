package net.openhft.chronicle.map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Stand-in for net.openhft.chronicle.map.ChronicleMapBuilder (Chronicle Map 2.x cannot load on JDK 17):
 * the members eet.evar.core.cache.ChronicleMapCache calls. create() gives a map in memory;
 * createPersistedTo(file) gives one whose put/remove/clear are also logged, one serialized record each,
 * to the file, so a later map on the same file starts with the same entries (the log is rewritten
 * compactly when it is opened).
 */
public class ChronicleMapBuilder<K, V> {

	private ChronicleMapBuilder() {
	}

	public static <K, V> ChronicleMapBuilder<K, V> of(Class<K> keyClass, Class<V> valueClass) {
		return new ChronicleMapBuilder<K, V>();
	}

	/**
	 * Holds the very objects put, whereas Chronicle Map stores serialized copies off-heap.
	 */
	public ConcurrentMap<K, V> create() {
		return new ConcurrentHashMap<K, V>();
	}

	public ConcurrentMap<K, V> createPersistedTo(File file) throws IOException {
		return new PersistedMap<K, V>(file);
	}

	/**
	 * Only put, remove and clear reach the file; putIfAbsent, replace, putAll and compute change
	 * memory alone.
	 */
	private static class PersistedMap<K, V> extends ConcurrentHashMap<K, V> {

		private final RandomAccessFile _file;

		PersistedMap(File file) throws IOException {
			_file = new RandomAccessFile(file, "rw");
			try {
				while (true) {
					byte[] lData = new byte[_file.readInt()];
					_file.readFully(lData);
					Object[] lRecord = (Object[]) new ObjectInputStream(new ByteArrayInputStream(lData)).readObject();
					if (lRecord.length == 2) {
						super.put((K) lRecord[0], (V) lRecord[1]);
					} else {
						super.remove(lRecord[0]);
					}
				}
			} catch (EOFException e) {
				// end of the log (a record cut short is dropped)
			} catch (ClassNotFoundException e) {
				throw new IOException(file + ": " + e, e);
			}
			_file.setLength(0);
			for (Map.Entry<K, V> lEntry : entrySet()) {
				log(new Object[] { lEntry.getKey(), lEntry.getValue() });
			}
		}

		private void log(Object[] record) {
			try {
				ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
				lBytes.write(new byte[4]);
				ObjectOutputStream lOut = new ObjectOutputStream(lBytes);
				lOut.writeObject(record);
				lOut.close();
				byte[] lData = lBytes.toByteArray();
				ByteBuffer.wrap(lData).putInt(lData.length - 4);
				_file.write(lData);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public synchronized V put(K key, V value) {
			V lOld = super.put(key, value);
			log(new Object[] { key, value });
			return lOld;
		}

		public synchronized V remove(Object key) {
			V lOld = super.remove(key);
			if (lOld != null) {
				log(new Object[] { key });
			}
			return lOld;
		}

		public synchronized void clear() {
			super.clear();
			try {
				_file.setLength(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
