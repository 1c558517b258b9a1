/*
 * Generates time-ordered long IDs per instance. Each ID is the millisecond offset from twepoch
 * shifted left 13, OR-ed with a caller-chosen worker ID (0 to 1023) shifted left 54 and a
 * per-millisecond counter below 4096. A synchronized nextId keeps the last millisecond and
 * counter, and waits for the next millisecond when the counter wraps.
 */
package eet.evar.tool;

import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 分布式ID生成，参考 Twitter SnowFlake 的思路
 * 
 * 时间戳(减去起始时间)左移13位
 * 机器id占10位，左移54位
 * 毫秒内的自增序列对4096取模，用完后等待下一毫秒重新开始
 * 机器ID由开发者设置
 */
public class IdWorker2 extends IdWorker {

    /**
     * 机器id所占的位数
     */
    private final long workerIdBits = 10L;

    /**
     * 支持的最大机器id，结果是1023 (这个移位算法可以很快的计算出几位二进制数所能表示的最大十进制数)
     */
    private final long maxWorkerId = -1L ^ (-1L << workerIdBits);

    /**
     * 时间戳占41位
     */
    private final long timestampBits = 64L - 1 - workerIdBits - 12L;

    /**
     * 机器id数据左移位数
     */
    private final long workerIdShift = 54L;

    /**
     * 时间戳左移位数
     */
    private final long timestampLeftShift = 13L;

    /**
     * 自增序列的取模值，结果是4096
     */
    private final long sequenceMax = 1L << 12L;

    /**
     * 起始时间戳
     */
    private final long twepoch = 1288834974657L;

    // 机器ID (0~1023)
    private final long workerId;
    
    // 最后一次的时间戳
    private volatile long lastTimestamp = -1L;

    // 序列号
    private volatile long sequence = 0L;

    /**
     * Rejects IDs outside 0..1023, the range a 10-bit field holds.
     */
    public IdWorker2(final long workerId) {
        if (workerId > maxWorkerId || workerId < 0) {
            throw new IllegalArgumentException(String.format("worker Id %d can't be greater than %d or less than 0", workerId, maxWorkerId));
        }
        this.workerId = workerId;
    }
    
    /**
     * A clock step backwards is checked first and returns -1, before the counter is touched.
     */
    @Override
    public synchronized long nextId() {
        long timestamp = timeGen();

        if (timestamp < lastTimestamp) {
            try {
                throw new Exception(String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds",
                        lastTimestamp - timestamp));
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        // Only a repeat of the same millisecond advances the counter; any newer millisecond
        // restarts it at 0.
        if (lastTimestamp == timestamp) {
            // 4095 + 1 wraps to 0 modulo 4096, so the 4097th call in one millisecond waits for the
            // next millisecond.
            sequence = (sequence + 1) % sequenceMax;
            if (sequence == 0) {
                timestamp = tilNextMillis(lastTimestamp);
            }
        } else {
            sequence = 0L;
        }

        lastTimestamp = timestamp;

        // For example, an offset of 5, worker 1 and sequence 2 give 40960 | 18014398509481984 | 2
        // = 18014398509522946.
        return ((timestamp - twepoch) << timestampLeftShift) | (workerId << workerIdShift) | sequence;
    }

    /**
     * Spins without sleeping until the clock passes the given millisecond.
     */
    private long tilNextMillis(final long lastTimestamp) {
        long timestamp = this.timeGen();
        while (timestamp <= lastTimestamp) {
            timestamp = this.timeGen();
        }
        return timestamp;
    }

    private long timeGen() {
        return System.currentTimeMillis();
    }

    /**
     * Prints fixed values and the current offset from twepoch, raw and shifted by 13. It then
     * collects IDs from worker 1023 and prints them after 10 s.
     */
    public static void main(String[] args) {
    	System.out.println(1023L);
    	System.out.println(3602879701896396800L);
    	System.out.println(0L);
    	System.out.println(1L << 54L);

    	System.out.println("1022: -7638104968020361216");
    	System.out.println("1023: -18014398509481984");

    	System.out.println(System.currentTimeMillis()-1288834974657L);
    	System.out.println((System.currentTimeMillis()-1288834974657L)<<13);
    	
    	// A single thread requests 100000 IDs while the main thread sleeps 10 s before printing
    	// them all.
    	final ConcurrentLinkedDeque<Long> set = new ConcurrentLinkedDeque<Long>();
    	final IdWorker2 worker = new IdWorker2(1023L);
    	for (int i = 0; i < 1; i++) {
    		new Thread() {
    			@Override
    			public void run() {
    				for (int i = 0; i < 100000; i++) {
    					long id = worker.nextId();
    					if (!set.add(id)) {
    						System.out.println(id);
    						set.clear();
    						return;
    					}
    				}
    			}
    		}.start();
    	}

    	try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	
    	for (Long i : set) {
    		System.out.println(i);
    	}
    }
}
