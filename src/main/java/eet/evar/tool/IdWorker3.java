/*
 * Produces 64-bit snowflake IDs that rise with time. nextId packs elapsed milliseconds since
 * _lTwepoch with the datacenter and worker IDs and a 12-bit per-millisecond sequence. It is
 * synchronized, so concurrent calls on one instance do not repeat a sequence.
 */
package eet.evar.tool;

/**
 * <br>
 * <b>功能：</b>Twitter SnowFlake：41位时间戳(减去起始时间)、5位数据中心id、5位机器id、12位毫秒内序列.<br>
 */
public class IdWorker3 extends IdWorker
{
	private static final long _lTwepoch = 1288834974657L;
	private static final long _lWorkerIdBits = 5L;
	private static final long _lDatacenterIdBits = 5L;
	private static final long _lSequenceBits = 12L;
	/**
	 * Both masks equal 2^bits - 1: _lMaxId is 31 and _lSequenceMask is 4095.
	 */
	private static final long _lMaxId = ~(-1L << _lWorkerIdBits);
	private static final long _lSequenceMask = ~(-1L << _lSequenceBits);

	private final long _lWorkerId;
	private final long _lDatacenterId;
	private long _lSequence = 0L;
	private long _lLastTimestamp = -1L;

	/**
	 * @param workerId 机器id(0~31)
	 * @param datacenterId 数据中心id(0~31)
	 */
	public IdWorker3(long workerId, long datacenterId)
	{
		if (workerId > _lMaxId || workerId < 0 || datacenterId > _lMaxId || datacenterId < 0)
		{
			throw new IllegalArgumentException("workerId " + workerId + " / datacenterId " + datacenterId + " not in 0~" + _lMaxId);
		}
		_lWorkerId = workerId;
		_lDatacenterId = datacenterId;
	}

	@Override
	public synchronized long nextId()
	{
		long llTimestamp = System.currentTimeMillis();
		// A clock that has moved backwards is logged and yields -1 instead of an ID, so callers
		// must check for it.
		if (llTimestamp < _lLastTimestamp)
		{
			Logger.errorLog("IdWorker3: Clock moved backwards, refusing to generate id for " + (_lLastTimestamp - llTimestamp) + " ms");
			return -1;
		}
		if (llTimestamp == _lLastTimestamp)
		{
			// When the 4096th ID in one millisecond wraps the sequence to 0, the method busy-waits
			// until the clock passes the last timestamp.
			_lSequence = (_lSequence + 1) & _lSequenceMask;
			while (_lSequence == 0 && llTimestamp <= _lLastTimestamp)
			{
				llTimestamp = System.currentTimeMillis();
			}
		}
		else
		{
			_lSequence = 0L;
		}
		_lLastTimestamp = llTimestamp;
		// Layout is time << 22 | datacenter << 17 | worker << 12 | sequence. For example,
		// datacenter 1, worker 2 and sequence 0 add 131072 + 8192 to elapsed × 4194304.
		return ((llTimestamp - _lTwepoch) << (_lSequenceBits + _lWorkerIdBits + _lDatacenterIdBits))
				| (_lDatacenterId << (_lSequenceBits + _lWorkerIdBits)) | (_lWorkerId << _lSequenceBits) | _lSequence;
	}
}
