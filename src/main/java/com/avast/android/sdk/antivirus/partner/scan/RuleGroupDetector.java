/*
 * Evaluates byte-encoded rule groups against a scan's group counters and matched ids, and turns
 * the groups that match into named detections. The constructor parses and validates the
 * rule-group, virus-report, heuristic-submit and name-index sections once, and throws
 * InstantiationException on any malformed record. getNames remaps the inherited names through
 * nameIndex and then runs prepareCounts to fill the counters. Only after that do virusDetections
 * and heurDetections test each report's or submit's groups with matchGroup. Heuristic matches can
 * also queue payloads in pendingDetections, which close clears; copy shares the parsed sections
 * but gives the new instance its own counters and queue.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultFlags;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The constructor fills the parsed sections once; counters and pendingDetections are the state
 * that changes from scan to scan.
 */
public class RuleGroupDetector extends MultiGroupDetector implements Engine
{
  /**
   * A reusable cursor over a run of group records in groupData. Each record is a 4-byte
   * little-endian group value, then a 4-byte ops length n, then n bytes of ops. It is both the
   * iterator and the element it returns, so next() moves this same object and re-aims opIterator
   * at the current group's ops; a returned group must not be kept across calls to next().
   */
  public static class RuleGroup implements Iterator<RuleGroup>, Iterable<RuleGroup.RuleOpIterator>
  {
    public final RuleOpIterator opIterator;
    public final byte[] groupData;
    public int start;
    public int end;
    /**
     * Offset of the current record, or -1 before the first next(); getValue and getLength only
     * make sense once it is set.
     */
    public int current;

    public RuleGroup(byte[] groupData, int start, int length)
    {
      this.groupData = groupData;
      this.current = -1;
      this.start = start;
      this.end = start + length;

      // Aims the op iterator at the first record's ops so it is usable before next(), which
      // re-aims it anyway.
      this.opIterator = new RuleOpIterator(groupData, start + 8, ByteUtils.readIntLE(groupData, start + 4));
    }

    /**
     * Validates one group record at the reader's position and leaves the reader just past its ops.
     * It returns false on a zero group value, a zero or overlong ops length, or any op that
     * validateOp rejects; numGroups and numStrings bound the operands.
     */
    public static boolean parseOps(EngineDataFile.SectionReader reader, int numGroups, int numStrings)
    {
      if (!reader.canRead(8))
        return false;
      int groupId = reader.readInt();
      if (groupId == 0)
        return false;
      int opsCount = reader.readInt();
      if (opsCount == 0 || !reader.canRead(opsCount))
        return false;

      // Ops have variable length, so the loop validates op after op until the reader reaches the
      // record end instead of counting ops.
      int opsEnd = reader.getPosition() + opsCount;
      while (reader.getPosition() < opsEnd)
      {
        if (!RuleOpIterator.validateOp(reader, numGroups, numStrings))
          return false;
      }
      return true;
    }

    public int getValue()
    {
      return ByteUtils.readIntLE(this.groupData, this.current);
    }

    /**
     * Returns to the before-first state over the records in [start, start + length) and aims the
     * op iterator at the ops of the record at start.
     */
    public void reset(int start, int length)
    {
      this.current = -1;
      this.start = start;
      this.end = start + length;

      this.opIterator.reset(start + 8, ByteUtils.readIntLE(this.groupData, start + 4));
    }

    public RuleOpIterator getOpIterator()
    {
      return this.opIterator;
    }

    public int getLength()
    {
      return ByteUtils.readIntLE(this.groupData, this.current + 4);
    }

    @Override
    public RuleGroup next()
    {
      // After the first record, this skips the 8-byte header plus the current ops; e.g. a record
      // at 100 with ops length 12 puts the next one at 120. The op iterator is then re-aimed at
      // that record's ops.
      if (this.current == -1)
        this.current = this.start;
      else
        this.current += getLength() + 8;

      this.opIterator.reset(this.current + 8, ByteUtils.readIntLE(this.groupData, this.current + 4));
      return this;
    }

    @Override
    public boolean hasNext()
    {
      int next = this.current;
      // Before the first next() this only needs room for one 8-byte header in the range;
      // afterwards it reports another record only if current + 8 + the current ops length lies
      // before end, e.g. 0 + 8 + 12 = 20 < 40.
      if (next != -1 || this.start + 8 >= this.end)
      {
        next += 8;
        if (next + getLength() >= this.end)
          return false;
      }
      return true;
    }

    @Override
    public void remove()
    {
    }

    /**
     * Returns the shared opIterator without rewinding it, so a second pass over the same group
     * yields ops only after next() or reset has re-aimed it.
     */
    @Override
    public Iterator<RuleOpIterator> iterator()
    {
      return getOpIterator();
    }

    /**
     * Walks variable-length ops in opData and returns itself from next(). Each op is one header
     * byte followed by the operand bytes and then the sum bytes. In the header, bits 0-1 give the
     * operand byte count, bits 2-4 the sum byte count, bits 5-6 the op type and bit 7 the
     * extension flag.
     */
    public static class RuleOpIterator implements Iterator<RuleOpIterator>
    {
      public static enum RuleOpType
      {
        OP_GROUP_SUM_EQUAL,
        OP_GROUP_SUM_LESS,
        OP_STRING_FOUND,
        OP_LAST;

        /**
         * Maps the two type bits; 3, and any value outside 0 to 2, becomes OP_LAST, which
         * validateOp rejects.
         */
        public static RuleOpType fromValue(int value)
        {
          switch (value)
          {
            case 0:
              return OP_GROUP_SUM_EQUAL;
            case 1:
              return OP_GROUP_SUM_LESS;
            case 2:
              return OP_STRING_FOUND;
            case 3:
            default:
              return OP_LAST;
          }
        }
      }

      public final byte[] opData;
      public int start;
      public int end;
      public int current;

      public RuleOpIterator(byte[] opData, int start, int length)
      {
        this.opData = opData;
        this.current = -1;
        this.start = start;
        this.end = start + length;
      }

      /**
       * Checks one op at the reader's position and advances past it. Example: header 0x25 gives
       * operand bytes 1, sum bytes (0x25 >>> 2) & 7 = 1 and type (0x25 >>> 5) & 3 = 1, which is
       * OP_GROUP_SUM_LESS. The op therefore takes 3 bytes, and its operand must be below
       * numGroups.
       */
      public static boolean validateOp(EngineDataFile.SectionReader reader, int numGroups, int numStrings)
      {
        if (!reader.canRead(1))
          return false;
        byte opHeader = reader.readByte();
        int lenBits = opHeader & 0x3;
        if (!reader.canRead(lenBits))
          return false;

        int value = ByteUtils.readPartialInt(reader.getData(), reader.getPosition(), lenBits);
        reader.skip(lenBits);

        // The sum bytes are only bounds-checked here; matchGroup reads them later through getSum.
        int sumBits = opHeader >>> 2 & 0x7;
        if (!reader.canRead(sumBits))
          return false;
        reader.skip(sumBits);

        // The byte header is sign-extended when shifted, and the masks drop those high bits, so
        // headers with bit 7 set still decode to the right type.
        RuleOpType opType = RuleOpType.fromValue(opHeader >>> 5 & 0x3);
        switch (opType)
        {
          // Sum ops index the counters and string ops are looked up among matched ids, so bounding
          // both operands here lets matchGroup index counters without further checks.
          case OP_GROUP_SUM_EQUAL:
          case OP_GROUP_SUM_LESS:
            if (value >= numGroups)
              return false;
            break;
          case OP_STRING_FOUND:
            if (value >= numStrings)
              return false;
            break;
          default:
            return false;
        }
        return true;
      }

      /**
       * ANDs the ops of a group: it stops at the first op whose result, after the extension bit
       * flips it, is false, and it returns true for a group with no ops. The counters must already
       * hold the values prepareCounts computed for the same scan. Example: OP_GROUP_SUM_LESS on
       * counter 2 with sum 3 and counters[2] = 1 gives r = true; with the extension bit set, that
       * op makes the group fail.
       */
      public static boolean matchGroup(RuleGroup group, short[] counters, IntSet strings)
      {
        boolean isMatching = true;
        RuleOpIterator ops = group.getOpIterator();
        while (isMatching && ops.hasNext())
        {
          boolean r = false;
          ops.next();
          switch (ops.getOpType())
          {
            case OP_GROUP_SUM_EQUAL:
              r = counters[ops.getOperand()] == ops.getSum();
              break;
            case OP_GROUP_SUM_LESS:
              // getSum is read as unsigned, so a sum whose top bit is set compares as a large
              // positive number, not a negative one.
              r = counters[ops.getOperand()] < ops.getSum();
              break;
            case OP_STRING_FOUND:
              r = strings.contains(ops.getOperand());
            case OP_LAST:
            default:
              break;
          }
          // the op's own extension bit inverts its result
          isMatching = ops.hasExtension() ^ r;
        }
        return isMatching;
      }

      public long getSum()
      {
        // The sum field starts after the header byte and the operand bytes and is
        // getOperandLength() bytes wide; masking into a long reads it as unsigned.
        return ByteUtils.readPartialInt(this.opData, this.current + 1 + getLengthBits(), getOperandLength()) & 0xFFFFFFFFL;
      }

      public void reset(int start, int length)
      {
        this.current = -1;
        this.start = start;
        this.end = start + length;
      }

      /**
       * Despite the name, this is the byte count of the sum field, from header bits 2-4, so 0 to
       * 7.
       */
      public int getOperandLength()
      {
        return this.opData[this.current] >>> 2 & 0x7;
      }

      public int getOperand()
      {
        return ByteUtils.readPartialInt(this.opData, this.current + 1, getLengthBits());
      }

      /**
       * Byte count of the operand, from header bits 0-1, so 0 to 3.
       */
      public int getLengthBits()
      {
        return this.opData[this.current] & 0x3;
      }

      public RuleOpType getOpType()
      {
        return RuleOpType.fromValue(this.opData[this.current] >>> 5 & 0x3);
      }

      @Override
      public boolean hasNext()
      {
        int next = this.current;
        // Before next() there is an op if the range is non-empty; after it, another op exists only
        // if the current op ends before end.
        if (next == -1)
          return this.start < this.end;
        if (next + getTotalSize() < this.end)
          return true;
        return false;
      }

      public int getTotalSize()
      {
        // Header byte plus operand plus sum; e.g. header 0x1E gives 2 operand bytes and 7 sum
        // bytes, 10 bytes in all.
        return getLengthBits() + 1 + getOperandLength();
      }

      public boolean hasExtension()
      {
        return (this.opData[this.current] & 0x80) != 0;
      }

      @Override
      public RuleOpIterator next()
      {
        if (this.current == -1)
          this.current = this.start;
        else
          this.current += getTotalSize();
        return this;
      }

      @Override
      public void remove()
      {
      }
    }
  }

  /**
   * Validated virus-report section. Each report is a positive 4-byte id, then a 4-byte length n,
   * then n bytes of group records. count is the number of reports and sizes one part of nameIndex.
   */
  public static class VirusReports implements Iterable<RuleGroupDetector.VirusReports.VirusReportIterator>
  {
    public final int count;
    public final byte[] reportData;

    public VirusReports(EngineDataFile.SectionReader reader, int numGroups, int numStrings)
        throws InstantiationException
    {
      // Walks the whole section up front, so any malformed report makes construction throw.
      int reportsEnd = reader.getPosition() + reader.getLength();
      int count = 0;
      while (reader.getPosition() < reportsEnd)
      {
        if (!RuleGroupDetector.VirusReports.VirusReportIterator.parseReport(reader, numGroups, numStrings))
          throw new InstantiationException("Virus reports not valid.");
        count++;
      }
      this.count = count;

      this.reportData = reader.readSection();
      if ((this.reportData == null) || (this.reportData.length == 0))
        throw new InstantiationException("Virus reports data invalid. (null or length = 0)");
    }

    public int getCount()
    {
      return this.count;
    }

    /**
     * Each call starts a new VirusReportIterator, but all reports it yields share that iterator's
     * single RuleGroup cursor.
     */
    @Override
    public Iterator<VirusReports.VirusReportIterator> iterator()
    {
      return new VirusReports.VirusReportIterator(this.reportData);
    }

    /**
     * Steps through the reports in reportData and returns itself from next(). Its one RuleGroup
     * cursor is re-aimed at the current report's groups, which begin 8 bytes after the report
     * header.
     */
    public static class VirusReportIterator
        implements Iterator<RuleGroupDetector.VirusReports.VirusReportIterator>, Iterable<RuleGroupDetector.RuleGroup>
    {
      public final byte[] data;
      public final RuleGroupDetector.RuleGroup cursor;
      public int position;

      public VirusReportIterator(byte[] reportData)
      {
        this.data = reportData;

        this.position = -1;
        // Aimed at first at the groups of the report at offset 0; next() aims it again.
        this.cursor = new RuleGroupDetector.RuleGroup(this.data, 8, ByteUtils.readIntLE(this.data, 4));
      }

      /**
       * Validates one report and advances the reader past it; it returns false on a non-positive
       * id, a zero or overlong length, or any group that parseOps rejects.
       */
      public static boolean parseReport(EngineDataFile.SectionReader reader, int numGroups, int numStrings)
      {
        if (!reader.canRead(8))
          return false;
        int id = reader.readInt();
        if (id <= 0)
          return false;

        int reportLength = reader.readInt();
        if (reportLength == 0)
          return false;
        if (!reader.canRead(reportLength))
          return false;

        int reportEnd = reader.getPosition() + reportLength;
        while (reader.getPosition() < reportEnd)
        {
          if (!RuleGroupDetector.RuleGroup.parseOps(reader, numGroups, numStrings))
            return false;
        }
        return true;
      }

      public int currentLength()
      {
        return ByteUtils.readIntLE(this.data, this.position + 4);
      }

      @Override
      public VirusReportIterator next()
      {
        // After the first report, this skips the 8-byte header and the report body; e.g. a report
        // at 0 with length 40 puts the next one at 48.
        if (this.position == -1)
          this.position = 0;
        else
          this.position += 8 + currentLength();

        this.cursor.reset(this.position + 8, ByteUtils.readIntLE(this.data, this.position + 4));
        return this;
      }

      @Override
      public boolean hasNext()
      {
        // Before the first report, data only needs room for an 8-byte header; afterwards, another
        // report exists only if the current one ends before data.length.
        if ((this.position == -1) && (this.data.length >= 8))
          return true;
        if (this.position + 8 + currentLength() < this.data.length)
          return true;
        return false;
      }

      @Override
      public void remove()
      {
      }

      @Override
      public Iterator<RuleGroupDetector.RuleGroup> iterator()
      {
        return this.cursor;
      }
    }
  }

  /**
   * Same scheme as VirusReports, but each submit has a 16-byte header. It holds id, length and crc
   * as little-endian ints, then type, kind, flags and extra as single bytes at offsets 12 to 15;
   * group records follow at offset 16.
   */
  public static class HeurSubmits implements Iterable<RuleGroupDetector.HeurSubmits.HeurSubmitIterator>
  {
    public final int count;
    public final byte[] submitData;

    public HeurSubmits(EngineDataFile.SectionReader reader, int numGroups, int numStrings)
        throws InstantiationException
    {
      int submitsEnd = reader.getPosition() + reader.getLength();
      int count = 0;
      while (reader.getPosition() < submitsEnd)
      {
        if (!RuleGroupDetector.HeurSubmits.HeurSubmitIterator.parseSubmit(reader, numGroups, numStrings))
          throw new InstantiationException("Heur submits not valid.");
        count++;
      }
      this.count = count;

      this.submitData = reader.readSection();
      if ((this.submitData == null) || (this.submitData.length == 0))
        throw new InstantiationException("Heur submits data invalid. (null or length = 0)");
    }

    public int getCount()
    {
      return this.count;
    }

    @Override
    public Iterator<RuleGroupDetector.HeurSubmits.HeurSubmitIterator> iterator()
    {
      return new RuleGroupDetector.HeurSubmits.HeurSubmitIterator(this.submitData);
    }

    public static class HeurSubmitIterator
        implements Iterator<RuleGroupDetector.HeurSubmits.HeurSubmitIterator>, Iterable<RuleGroupDetector.RuleGroup>
    {
      public final byte[] data;
      public final RuleGroupDetector.RuleGroup cursor;
      public int position;

      public HeurSubmitIterator(byte[] submitData)
      {
        this.data = submitData;

        this.position = -1;
        this.cursor = new RuleGroupDetector.RuleGroup(this.data, 16, ByteUtils.readIntLE(this.data, 4));
      }

      /**
       * Checks that the full 16-byte header fits, reads id and length, and skips crc and the four
       * single-byte fields without checking them. It rejects a non-positive id, a zero or overlong
       * length, or any bad group.
       */
      public static boolean parseSubmit(EngineDataFile.SectionReader reader, int numGroups, int numStrings)
      {
        if (!reader.canRead(16))
          return false;
        int id = reader.readInt();
        if (id <= 0)
          return false;

        int submitLength = reader.readInt();
        reader.skip(8);

        if (submitLength == 0)
          return false;
        if (!reader.canRead(submitLength))
          return false;

        int reportEnd = reader.getPosition() + submitLength;
        while (reader.getPosition() < reportEnd)
        {
          if (!RuleGroupDetector.RuleGroup.parseOps(reader, numGroups, numStrings))
            return false;
        }
        return true;
      }

      /**
       * The header getters read relative to position, so they are only valid after next().
       */
      public byte getFlags()
      {
        return this.data[(this.position + 14)];
      }

      public byte getKind()
      {
        return this.data[(this.position + 13)];
      }

      public byte getExtra()
      {
        return this.data[(this.position + 15)];
      }

      public int getLength()
      {
        return ByteUtils.readIntLE(this.data, this.position + 4);
      }

      public byte getType()
      {
        return this.data[(this.position + 12)];
      }

      public int getCrc()
      {
        return ByteUtils.readIntLE(this.data, this.position + 8);
      }

      @Override
      public boolean hasNext()
      {
        // As in VirusReportIterator, but with the 16-byte header size.
        if ((this.position == -1) && (this.data.length >= 16))
          return true;
        if (this.position + 16 + getLength() < this.data.length)
          return true;
        return false;
      }

      @Override
      public void remove()
      {
      }

      @Override
      public Iterator<RuleGroupDetector.RuleGroup> iterator()
      {
        return this.cursor;
      }

      @Override
      public HeurSubmitIterator next()
      {
        if (this.position == -1)
          this.position = 0;
        else
          this.position += 16 + getLength();

        this.cursor.reset(this.position + 16, ByteUtils.readIntLE(this.data, this.position + 4));
        return this;
      }

      /**
       * Bit values tested against a submit's extra byte.
       */
      public static enum HeurFlags
      {
        DISABLED((byte)1),

        FORCE_SUBMIT((byte)2),

        DONT_SEND_FILE((byte)4);

        public final byte value;

        private HeurFlags(byte value)
        {
          this.value = value;
        }

        public byte getValue()
        {
          return this.value;
        }
      }
    }
  }

  public final RuleGroupDetector.VirusReports virusReports;
  public final RuleGroupDetector.HeurSubmits heurSubmits;
  public final VectorSection idMapper;
  public final GroupFlags ruleGroups;
  /**
   * Maps name slots to name-pool entries: first the inherited group names, then one slot per virus
   * report, then one per heuristic submit.
   */
  public final int[] nameIndex;
  /**
   * Payloads queued by heurDetections; close empties it.
   */
  public List<PackedBuffer.Payload> pendingDetections;

  public RuleGroupDetector(EngineDataFile dataFile, ScanState scanState, PackedBuffer packedBuffer)
      throws InstantiationException
  {
    super(dataFile, scanState, packedBuffer);

    // ruleGroups is built first because its count bounds the group operands validated in the two
    // sections below, while state.count() bounds the string operands.
    this.ruleGroups = new GroupFlags(dataFile.getSection(EngineDataFile.DataSectionType.RULE_GROUPS_BLOB));
    this.virusReports = new RuleGroupDetector.VirusReports(dataFile.getSection(EngineDataFile.DataSectionType.VIRUS_REPORTS_BLOB), this.ruleGroups.count(), this.state.count());
    this.heurSubmits = new RuleGroupDetector.HeurSubmits(dataFile.getSection(EngineDataFile.DataSectionType.HEUR_SUBMITS_BLOB), this.ruleGroups.count(), this.state.count());
    this.idMapper = new VectorSection(dataFile.getSection(EngineDataFile.DataSectionType.RULE_GROUPS_ID_MAPPER_BLOB));

    EngineDataFile.SectionReader nameIndexTmp = dataFile.getSection(EngineDataFile.DataSectionType.NAME_POOL_INDEX_BLOB);
    this.nameIndex = ByteUtils.toIntArray(nameIndexTmp.getData(), nameIndexTmp.getPosition(), nameIndexTmp.getLength());
    // Example: groupFlags.count() of 5, 3 reports and 2 submits need 4 + 3 + 2 = 9 entries; the
    // detection methods index nameIndex by this layout.
    if (this.nameIndex.length != this.groupFlags.count() - 1 + this.virusReports.getCount() + this.heurSubmits.getCount())
      throw new InstantiationException("Name pool index size invalid.");
    // Every entry must lie in [0, nameIndex.length), or the data file is rejected.
    for (int q : this.nameIndex)
      if ((q < 0) || (q >= this.nameIndex.length))
        throw new InstantiationException("Name pool index contents invalid.");

    this.pendingDetections = new LinkedList();
  }

  @Override
  public void close()
  {
    super.close();
    // Drops payloads not yet sent, so a closed detector carries none into later use.
    this.pendingDetections.clear();
  }

  @Override
  public List<PackedBuffer.ChunkInfo> getNames()
  {
    // Inherited chunk values are slot numbers, and each is replaced in place by its name-pool
    // entry.
    List<PackedBuffer.ChunkInfo> list = super.getNames();
    for (PackedBuffer.ChunkInfo chunk : list) {
      chunk.setValue(this.nameIndex[chunk.getValue()]);
    }

    // Rule groups are only evaluated when prepareCounts finds matched ids. It must run first
    // because both detection methods read the counters it fills.
    if (prepareCounts()) {
      list.addAll(virusDetections());
      list.addAll(heurDetections());
    }

    return list;
  }

  public final void applyFlags(ResultFlags flags, HeurSubmits.HeurSubmitIterator heurSubmit)
  {
    // Example: extra 0x06 sets both DONT_SEND_FILE and FORCE_SUBMIT, while 0x02 sets only force
    // submit.
    byte opts = heurSubmit.getExtra();
    flags.setDontSendFile((HeurSubmits.HeurSubmitIterator.HeurFlags.DONT_SEND_FILE.getValue() & opts) != 0);
    flags.setForceSubmit((opts & HeurSubmits.HeurSubmitIterator.HeurFlags.FORCE_SUBMIT.getValue()) != 0);
    flags.setKind(heurSubmit.getKind());
    flags.setFlags(heurSubmit.getFlags());
    flags.setCrc(heurSubmit.getCrc());
  }

  public final List<PackedBuffer.ChunkInfo> heurDetections()
  {
    List<PackedBuffer.ChunkInfo> ret = new ArrayList<>();
    IntSet matchedIds = this.state.snapshot();
    // Submit slots follow the inherited names and the reports, so idx starts at groupFlags.count()
    // - 1 + report count, without the -1 when the count is 0. It advances once per submit whether
    // or not any group matched.
    int idx = this.groupFlags.count() + this.virusReports.getCount();
    if (this.groupFlags.count() != 0) {
      idx--;
    }
    for (HeurSubmits.HeurSubmitIterator submit : this.heurSubmits) {
      for (RuleGroup g : submit) {
        if (RuleGroup.RuleOpIterator.matchGroup(g, this.counters, matchedIds)) {
          ResultFlags flags = new ResultFlags();
          applyFlags(flags, submit);

          // A chunk is returned only when flags.getValue() is above -1; the submit check below
          // runs either way.
          if (flags.getValue() > -1) {
            ret.add(new PackedBuffer.ChunkInfo(this.nameIndex[idx], String.valueOf(g.getValue()).getBytes(Charset.defaultCharset()), VirusAlgorithm.AV_VIRUS_ALGO_GROUP.getBytes()));
          }

          // A payload is queued only when the names table exists and its shouldSubmit accepts this
          // slot, group value and submit type; the chunk is built again with the same fields.
          if ((this.names.getTable() != null) && (this.names.getTable().shouldSubmit(idx, g.getValue(), submit.getType()))) {
            PackedBuffer.Payload payload = this.names.buildPayload(new PackedBuffer.ChunkInfo(this.nameIndex[idx], String.valueOf(g.getValue()).getBytes(Charset.defaultCharset()), VirusAlgorithm.AV_VIRUS_ALGO_GROUP.getBytes()), flags);
            this.pendingDetections.add(payload);
          }
        }
      }
      idx++;
    }
    return ret;
  }

  public final List<PackedBuffer.ChunkInfo> virusDetections()
  {
    List<PackedBuffer.ChunkInfo> ret = new ArrayList<>();
    IntSet matchedIds = this.state.snapshot();
    // Report slots start right after the inherited names, at groupFlags.count() - 1, or 0 when
    // that count is 0, and advance once per report. The group's value becomes the chunk text as a
    // decimal string.
    int idx = this.groupFlags.count();
    if (idx != 0) {
      idx--;
    }
    for (VirusReports.VirusReportIterator vri : this.virusReports) {
      for (RuleGroup g : vri) {
        if (RuleGroup.RuleOpIterator.matchGroup(g, this.counters, matchedIds)) {
          ret.add(new PackedBuffer.ChunkInfo(this.nameIndex[idx], String.valueOf(g.getValue()).getBytes(Charset.defaultCharset()), VirusAlgorithm.AV_VIRUS_ALGO_GROUP.getBytes()));
        }
      }
      idx++;
    }
    return ret;
  }

  // Counts, per rule group, how many matched ids hit it (saturating at Short.MAX_VALUE).
  public final boolean prepareCounts()
  {
    // A null or empty snapshot returns false and leaves the counters untouched, so getNames skips
    // rule evaluation.
    IntSet matchedIds = this.state.snapshot();
    if ((matchedIds != null) && (!matchedIds.isEmpty()))
    {
      // Cleared first so counts from an earlier call do not carry over.
      for (int i = 0; i < this.counters.length; i++) {
        this.counters[i] = 0;
      }
      IntSet.IntIterator matchedIter = matchedIds.iterator();
      GroupFlags.GroupCursor cursor = this.ruleGroups.cursor();
      while (matchedIter.hasNext())
      {
        // Each index the cursor yields for this id adds one to that group's counter.
        cursor.load(matchedIter.next());
        while (cursor.hasMore())
        {
          int index = cursor.advance();
          if (this.counters[index] != Short.MAX_VALUE) {
            this.counters[index] = ((short)(this.counters[index] + 1));
          }
        }
      }
      return true;
    }
    return false;
  }

  public RuleGroupDetector(RuleGroupDetector original)
      throws InstantiationException
  {
    // The parsed sections and nameIndex are shared with original by reference. Only counters and
    // pendingDetections are new, so scans on the copy do not touch the original's per-scan state.
    super(original);

    this.ruleGroups = original.ruleGroups;
    this.virusReports = original.virusReports;
    this.heurSubmits = original.heurSubmits;
    this.idMapper = original.idMapper;
    this.nameIndex = original.nameIndex;

    // Sized to the larger of the two group counts so an index from either fits.
    this.counters = new short[Math.max(this.groupFlags.count(), this.ruleGroups.count())];
    this.pendingDetections = new LinkedList();
  }

  @Override
  public Engine copy()
      throws InstantiationException
  {
    return new RuleGroupDetector(this);
  }
}
