package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the records of a {@link Sequence} (an E57 compressed vector) packet by packet, as one {@link Matrix} of rows
 * per packet.
 */
class Cursor2 {
	/**
	 * The section header is 32 bytes; only the long at byte 16, the offset of the first data
	 * packet, is used.
	 */
	private static final int SECTION_HEADER_SIZE = 32;
	/**
	 * Packet header: type at byte 0, length minus one at bytes 2-3, and for data packets the
	 * stream count at bytes 4-5.
	 */
	private static final int PACKET_HEADER_SIZE = 6;
	/**
	 * Packets of any other type are passed over by their length.
	 */
	private static final int DATA_PACKET = 1;

	private final FileChannel source;
	private final Sequence sequence;
	private final long pageSize;
	private final long dataOffset;

	/**
	 * @param source the channel of the file
	 * @param sequence the records to read
	 * @param pageSize the page size of the file
	 * @throws IOException if the section header cannot be read
	 */
	Cursor2(FileChannel source, Sequence sequence, long pageSize) throws IOException {
		this.source = source;
		this.sequence = sequence;
		this.pageSize = pageSize;
		// The header lies at the sequence's start offset; only its data offset is kept.
		ByteBuffer header = ArchiveFile.read(source, pageSize, sequence.startOffset, SECTION_HEADER_SIZE);
		dataOffset = header.getLong(16);
	}

	/** The rows from the record {@code start} on. */
	Iterator<Matrix> iterateFrom(int start) {
		return new Iterator<Matrix>() {
			// Each iterator has its own filters and position, so two iterations of one cursor do
			// not disturb each other.
			private final ColumnFilter[] filters = newFilters();
			private long packetOffset = dataOffset;
			private long rowsLeft = sequence.getRowCount();
			private long skip = start;

			@Override
			public boolean hasNext() {
				return rowsLeft > 0;
			}

			@Override
			public Matrix next() {
				if (!hasNext())
					throw new NoSuchElementException();
				try {
					Matrix rows = nextRows();
					// Whole batches that end at or before the start are dropped: with skip 250 and
					// batches of 100, two go and skip becomes 50.
					while (skip > 0 && rows.cursor <= skip && hasNext()) {
						skip -= rows.cursor;
						rows = nextRows();
					}
					if (skip > 0) {
						// drop the records before the start
						int kept = (int) Math.max(0, rows.cursor - skip);
						for (double[] column : rows.data)
							System.arraycopy(column, rows.cursor - kept, column, 0, kept);
						rows.cursor = kept;
						skip = 0;
					}
					return rows;
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}

			private Matrix nextRows() throws IOException {
				long count;
				// A row needs a value from every column, so packets are read until the column with
				// the fewest values has one.
				while ((count = available()) == 0)
					readPacket();
				// Capped at the rows left, so values past the record count are never taken.
				Matrix rows = sequence.rowAt((int) Math.min(count, rowsLeft), filters);
				rowsLeft -= rows.cursor;
				return rows;
			}

			private long available() {
				// With no columns this stays Long.MAX_VALUE, and the batch is then limited by
				// rowsLeft alone.
				long count = Long.MAX_VALUE;
				for (ColumnFilter filter : filters)
					count = Math.min(count, filter.available());
				return count;
			}

			/** Reads the next data packet and hands each column its bytes. */
			private void readPacket() throws IOException {
				ByteBuffer header = ArchiveFile.read(source, pageSize, packetOffset, PACKET_HEADER_SIZE);
				int type = header.get(0) & 0xFF;
				// The stored length is one less than the byte count: a stored 1023 means 1024
				// bytes.
				int length = (header.getShort(2) & 0xFFFF) + 1;
				if (type == DATA_PACKET) {
					ByteBuffer packet = ArchiveFile.read(source, pageSize, packetOffset, length);
					int streams = packet.getShort(4) & 0xFFFF;
					// Streams are matched to columns by index, so a packet must carry exactly one
					// per column.
					if (streams != filters.length)
						throw new IOException("packet has " + streams + " streams for " + filters.length + " fields");
					// The 16-bit stream sizes follow the header, one per column; the stream bytes
					// start after them, e.g. at byte 12 for 3 streams.
					int position = PACKET_HEADER_SIZE + 2 * streams;
					for (int c = 0; c < streams; c++) {
						int size = packet.getShort(PACKET_HEADER_SIZE + 2 * c) & 0xFFFF;
						ByteBuffer stream = packet.duplicate();
						stream.position(position).limit(position + size);
						// Each stream is sliced to its own bytes and read little-endian.
						stream = stream.slice().order(ByteOrder.LITTLE_ENDIAN);
						NumberSupplier view = sequence.columns[c].createView(stream, filters[c].last());
						if (view == null)
							throw new IOException("unknown field type: " + sequence.names.get(c));
						filters[c].add(view);
						position += size;
					}
				}
				// Every packet, data or not, moves the offset on by its length.
				packetOffset = ArchiveFile.advance(pageSize, packetOffset, length);
			}
		};
	}

	/**
	 * One filter per column, in the order of the sequence's names, which is the order of the
	 * streams in each packet.
	 */
	private ColumnFilter[] newFilters() {
		ColumnFilter[] filters = new ColumnFilter[sequence.getColumnCount()];
		for (int c = 0; c < filters.length; c++)
			filters[c] = new ColumnFilter(sequence.names.get(c));
		return filters;
	}
}
