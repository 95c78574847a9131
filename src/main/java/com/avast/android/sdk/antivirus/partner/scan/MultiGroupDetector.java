/*
 * Turns the ids in the scan state's snapshot into multi-group detections by counting, per group,
 * how many of those ids belong to it. GroupFlags reads three bit-packed tables from the
 * STRING_GROUPS_BLOB section: per-group minimum counts, a per-id group value, and chains of group
 * ids for ids in several groups. getNames walks each id through a GroupCursor, bumps group
 * counters, reports groups that reach their minimum and zeroes the counters. close clears the
 * state and the counters when the snapshot is not empty.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import java.util.ArrayList;
import java.util.List;

public class MultiGroupDetector extends BaseDetector implements Engine {
	public static class GroupFlags {
		public final BitPackedArray groupTable;
		public final BitPackedArray valueTable;
		public final BitPackedArray extraTable;
		public final int multiFlag;

		public GroupFlags(EngineDataFile.SectionReader reader)
				throws InstantiationException {
			// The three tables are read one after another from the same reader, so this order must
			// match the section layout.
			this.groupTable = new BitPackedArray(reader);
			this.valueTable = new BitPackedArray(reader);
			this.extraTable = new BitPackedArray(reader);
			// The top bit of the value table's width marks a chain reference; for example, width
			// 16 gives 0x8000, and the lower bits hold a group id or an index.
			this.multiFlag = 1 << (this.valueTable.getBitWidth() - 1);
			
			if (this.multiFlag == 0) {
				throw new InstantiationException(
						"Invalid initialisation data for multi group flag.");
			}
		}
		
		/**
		 * Minimum number of hits group id needs before getNames reports it; a minimum of 0 means
		 * the group is never reported.
		 */
		public int lookup(int id) {
			return this.groupTable.readValue(id);
		}
		
		public GroupCursor cursor() {
			return new GroupCursor();	
		}
		
		public int count() {
			return this.groupTable.getCount();
		}
		
		/**
		 * Walks the group ids of one item: call load, then advance while hasMore is true.
		 */
		public class GroupCursor {
			public int current;
			public int index;
			
			public GroupCursor() {
				this.current = 0;
				this.index = 0;
			}

			/**
			 * A value of 0 means no group. A flagged value is an index into extraTable, where each
			 * flagged entry means another entry follows at the next index. Example with width 16:
			 * x = 0x8005 starts at extraTable[5]; if that holds 0x8003 and extraTable[6] holds 7,
			 * advance yields 3 and then 7.
			 */
			public void load(int item) {

				this.current = 0;
				this.index = 0;

				int x = GroupFlags.this.valueTable.readValue(item);
				if (x == 0) {
					return;
				}
				
				if((x & GroupFlags.this.multiFlag) != 0) {
					this.index = x & ~(GroupFlags.this.multiFlag);
					this.current = GroupFlags.this.extraTable.readValue(this.index);
				} else {
					this.current = x;
				}
			}
			
			public boolean hasMore() {
				return this.current != 0;
			}
			
			/**
			 * Strips the flag from the returned id; an entry without the flag ends the chain by
			 * setting current to 0.
			 */
			public int advance() {
				int result = this.current;
				if((result & GroupFlags.this.multiFlag) != 0) {
					this.current = GroupFlags.this.extraTable.readValue(++this.index);
				} else {
					this.current = 0;
				}
				
				return result & ~(GroupFlags.this.multiFlag);
			}
		}
	}


	public final GroupFlags groupFlags;
	/**
	 * One counter per group id. It stays null until the copy constructor sizes it, so getNames and
	 * close need an instance made by copy().
	 */
	public short[] counters;

	public MultiGroupDetector(EngineDataFile file,
			ScanState state, PackedBuffer pb)
			throws InstantiationException {
		super(state, pb);

		if (file == null) {
			throw new InstantiationException("Invalid input FileMapper. (null)");
		}

		this.groupFlags = new GroupFlags(
				file.getSection(EngineDataFile.DataSectionType.STRING_GROUPS_BLOB));

		this.counters = null;
	}

	public MultiGroupDetector(MultiGroupDetector other)
			throws InstantiationException {
		super(other);

		this.groupFlags = other.groupFlags;
		// Shares the tables with the source but gets its own zeroed counters, so each copy counts
		// on its own.
		this.counters = new short[this.groupFlags.count()];
	}

	@Override
	public void close() {
		// Counters are zeroed only when the state holds ids; otherwise they are left as they are.
		IntSet features = this.state.snapshot();

		if (!features.isEmpty()) {
			this.state.reset();
			for (int i = 0; i < this.counters.length; i++) {
				this.counters[i] = 0;
			}
		}
	}

	@Override
	public Engine copy() throws InstantiationException {
		return new MultiGroupDetector(this);
	}

	@Override
	public List<PackedBuffer.ChunkInfo> getNames() {
		final List<PackedBuffer.ChunkInfo> chunks = new ArrayList<PackedBuffer.ChunkInfo>();

		final IntSet present = state.snapshot();
		if (present == null || present.isEmpty()) {
			return chunks;
		}

		final IntSet.IntIterator i = present.iterator();
		final GroupFlags.GroupCursor c = groupFlags.cursor();
		while (i.hasNext()) {
			c.load(i.next());
			while (c.hasMore()) {
				final int gid = c.advance();
				// Saturates at Short.MAX_VALUE instead of wrapping negative.
				if (counters[gid] != Short.MAX_VALUE) {
					counters[gid]++;
				}
			}
		}

		// position 0 is skipped; reported ids are one less than the counter index
		for (int j = 1; j < counters.length; j++) {
			if (counters[j] == 0) {
				continue;
			}
			// Example: with min 2, a counter of 3 at j = 4 reports id 3 with the multi algorithm
			// bytes, while a counter of 1 reports nothing.
			final int min = groupFlags.lookup(j);
			if (min != 0 && counters[j] >= min) {
				chunks.add(new PackedBuffer.ChunkInfo(j - 1, null,
						VirusAlgorithm.AV_VIRUS_ALGO_MULTI.getBytes()));
			}
			
			// Zeroing each visited counter readies the array for the next call.
			counters[j] = 0;
		}

		return chunks;
	}

}
