/*
 * Hands out identifiers in three independent ways: random UUID strings, long sequences drawn from
 * MySQL sequence tables, and time-based longs assembled from bit fields. The MySQL path keeps a
 * list of good URLs and a list of bad URLs, both guarded by the monitor of dbUrls, and picks URLs
 * per sequence name in round-robin order. The first successful read for a sequence starts up to
 * five background threads per name that top up an in-memory queue. Later calls poll that queue
 * before touching the database. A URL that fails is moved to the bad list, and the bad list is
 * retried when no good URL remains.
 */
package eet.evar.tool;

import eet.evar.tool.logger.LoggerFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.safehaus.uuid.UUIDGenerator;

/**
 * ID生成工具，提供三种方式：
 * 1、createId()：使用随机uuid生成字符串ID；
 * 2、createSequenceFromMysql()系列方法：通过mysql序列表(REPLACE INTO + LAST_INSERT_ID)获取长整型序列，
 *    需要先使用addMysqlConnectionInfo()设置数据库连接地址，多个地址轮流使用，失败的地址移入坏地址集合并在之后重试；
 *    取到序列后由后台线程从数据库预先填充本地队列；
 * 3、nextId()：按时间戳、随机工作者ID和毫秒内序号生成长整型ID。
 */
public class IdGenerator_20141202 {
    private static final eet.evar.tool.logger.Logger logger = LoggerFactory.getLogger(IdGenerator_20141202.class);
    
	/**
	 * 关于mysql数据库连接url的集合【一组创建tickets序列的数据库地址】
	 */
	private static List<String> dbUrls = new ArrayList<String>();
	/**
	 * 坏url的集合（与dbUrls一样由dbUrls的锁保护）
	 */
	private static List<String> badDbUrls = new ArrayList<String>();
	/**
	 * 记录每个序列名正在创建seqQueue的线程个数（每个序列名最多MAX_THREAD_COUNT个）
	 */
	private static ConcurrentHashMap<String,Integer> seqThreadMap = new ConcurrentHashMap<String,Integer>();
	/**
	 * Per-sequence monitor objects, each a zero-length byte array, used to guard that sequence's
	 * thread counter in seqThreadMap.
	 */
	private static ConcurrentHashMap<String,byte[]> seqLockMap = new ConcurrentHashMap<String,byte[]>();
	/**
	 * Per-sequence round-robin cursor into dbUrls, read and advanced by getMysqlUrl under the
	 * dbUrls lock.
	 */
	private static ConcurrentHashMap<String,Integer> seqRoundMap = new ConcurrentHashMap<String,Integer>();
	/**
	 * 存放集合的队列【一个序列对于的队列】
	 */
	private static ConcurrentHashMap<String,ConcurrentLinkedQueue<Long>> seqQueueMap = new ConcurrentHashMap<String,ConcurrentLinkedQueue<Long>>();
	/**
	 * 记录createSequenceByMysql不可用并且重试的时间
	 */
	private static long noDbUrlSince = 0;
	/**
	 * 默认的mysql驱动类名
	 */
	private static String DEFAULD_MYSQL_DRIVER_NAME = "com.mysql.jdbc.Driver";
	/**
	 * 默认的全局序列名称（序列表名）
	 */
	private static String GLOBAL_SEQUENCE_NAME = "T_TICKETS_GLOBAL";
	/**
	 * 最大同时创建seqQueue的线程次数
	 */
	private static int MAX_THREAD_COUNT = 5;
	
	/**
	 * Builds a random-based UUID string, so it needs no database and no shared state.
	 */
	public static String createId() {
		return UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
	}
	
	/**
	 * Adds a URL only if it is absent, so adding the same URL twice leaves one entry.
	 */
	public static void addMysqlConnectionInfo(String url) {
		synchronized (dbUrls) {
			if(dbUrls.indexOf(url) < 0) {
				dbUrls.add(url);
			}
		}
	}
	
	/**
	 * Drops the URL from both the good and the bad list, so a removed address is not later revived
	 * by the bad-URL retry.
	 */
	public static void removeMysqlConnectionInfo(String url) {
		synchronized (dbUrls) {
			dbUrls.remove(url);
			badDbUrls.remove(url);
		}
	}
	
	/**
	 * Same as the named variant, using GLOBAL_SEQUENCE_NAME as the table name.
	 */
	public static long createSequenceFromMysql() {
		return createSequenceFromMysql(GLOBAL_SEQUENCE_NAME);
	}
	
	/**
	 * 从mysql数据库获取指定命名的长整型，要求先创建表
	 * @param sequenceName
	 * @return
	 */
	public static long createSequenceFromMysql(String sequenceName) {
	    // A missing queue means no fill thread has yet succeeded for this name, so the value must
	    // come straight from the database.
	    ConcurrentLinkedQueue<Long> seqQueue = seqQueueMap.get(sequenceName);
        /**
         * 如果没有队列，直接从数据库获取，并启动线程创建队列
         */
        if(seqQueue == null) {
            // getMysqlUrl returns "" rather than null when no good URL is left, which is why both
            // cases are tested.
            String dbUrl = getMysqlUrl(sequenceName);
            if (dbUrl != null && !dbUrl.equals("")) {
                // A usable URL ends any outage, so the two-second bad-URL retry clock is reset.
                noDbUrlSince = 0;
                long seq = createSequenceByMysql(sequenceName, dbUrl);
                // -1 is the shared failure marker of createSequenceByMysql, so a sequence whose
                // real value is -1 cannot be told apart from a failure.
                if(seq == -1) {
                    synchronized (dbUrls) {
                        dbUrls.remove(dbUrl);
                        if(badDbUrls.indexOf(dbUrl) < 0) {
                            badDbUrls.add(dbUrl);
                        }
                    }
                    //循环换库重试，直到成功或没有可用的数据库
                    while(seq == -1) {
                        // Each failed URL is removed from dbUrls before the next pick. The loop
                        // therefore ends once every URL has failed and the list is empty, at the
                        // latest.
                        dbUrl = getMysqlUrl(sequenceName);
                        if (dbUrl == null || dbUrl.equals("")) {
                            logger.warn("createSequenceByMysql 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo设置");
                            return -1;
                        }
                        seq = createSequenceByMysql(sequenceName, dbUrl);
                        if(seq == -1) { //该地址也不可用，移入坏url集合
                            synchronized (dbUrls) {
                                dbUrls.remove(dbUrl);
                                if(badDbUrls.indexOf(dbUrl) < 0) {
                                    badDbUrls.add(dbUrl);
                                }
                            }
                        }
                    }
                    // After a retry succeeds, the value is returned without starting a fill
                    // thread. The queue stays absent until a call that succeeds on its first URL.
                    return seq;
                }
                // The first URL worked, so a background thread is started to fill this sequence's
                // queue for later calls.
                createSeqQueue(sequenceName);
                return seq;
            }
            
            //无可用的数据库，记录时间，满2秒后重试坏url
            if(noDbUrlSince == 0) {
                // Marks the start of the outage. Bad URLs are retried only on a call at least 2000
                // ms after this mark.
                noDbUrlSince = System.currentTimeMillis();
            } else if((System.currentTimeMillis() - noDbUrlSince) >= 2000) {
                /**
                 * 从badUrl的集合中重试
                 */
                List<String> tempBadDbUrls = new ArrayList<String>();
                // Every bad URL is tried once while the dbUrls lock is held, so other threads
                // needing a URL wait for all these connection attempts. Each success puts its
                // value into the queue and starts a fill thread.
                synchronized (dbUrls) {
                    for (String dbUrl1 : badDbUrls) {
                        long seq = createSequenceByMysql(sequenceName, dbUrl1);
                        if(seq != -1) {
                            noDbUrlSince = 0;
                            seqQueue = seqQueueMap.get(sequenceName);
                            if(seqQueue == null) {
                                seqQueue = new ConcurrentLinkedQueue<Long>();
                                seqQueueMap.put(sequenceName, seqQueue);
                            }
                            seqQueue.add(seq);
                            /**
                             * 接下来交给后续线程去补充ID队列
                             */
                            createSeqQueue(sequenceName);
                            // Successful URLs are only collected here and promoted in a second
                            // pass, because badDbUrls is being iterated and must not change inside
                            // the loop.
                            if(tempBadDbUrls.indexOf(dbUrl1) < 0) {
                                tempBadDbUrls.add(dbUrl1);
                            }
                        }
                    }
                }
                //从badurl变为好url
                synchronized (dbUrls) {
                    // Moves each recovered URL back to the good list without duplicates and
                    // removes it from the bad list.
                    for (String dbUrl1 : tempBadDbUrls) {
                        if(dbUrls.indexOf(dbUrl1) < 0) {
                            dbUrls.add(dbUrl1);
                        }
                        badDbUrls.remove(dbUrl1);
                    }
                }
            }
            
            Long seq = null;
            // Re-reads the map because the retry above, or a fill thread, may have created the
            // queue since the first lookup.
            seqQueue = seqQueueMap.get(sequenceName);
            if(seqQueue != null) {
                seq = seqQueue.poll();
                if(seq != null) {
                    return seq;
                }
            }
            
            // Reached when there is no good URL and the queue is missing or empty. This includes
            // every call within 2000 ms of the outage mark.
            logger.warn("createSequenceByMysql 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo()设置");
            return -1;
        }
        /**
         * 有队列，直接从队列中取一个
         * 队列已空时从数据库获取，
         * 如果没有数据库，判断并重试坏数据库（换到好数据库的集合）
         */
        Long seq = seqQueue.poll();
        // Empty queue: the fill threads have fallen behind or stopped, so one value is taken from
        // the database directly.
        if(seq == null) {
            
            /**
             * 对应的队列已空
             */
            String dbUrl = getMysqlUrl(sequenceName);
            // Same outage handling as the no-queue branch, except that recovered values go into
            // the existing queue.
            if (dbUrl == null || dbUrl.equals("")) {
                if(noDbUrlSince == 0) {
                    noDbUrlSince = System.currentTimeMillis();
                } else if((System.currentTimeMillis() - noDbUrlSince) >= 2000) {
                    //从badurl重试
                    List<String> tempBadDbUrls = new ArrayList<String>();
                    // Each bad URL that answers adds one value to the queue and tries to start
                    // another fill thread, which createSeqQueue caps per name.
                    synchronized (dbUrls) {
                        for (String dbUrl1 : badDbUrls) {
                            seq = createSequenceByMysql(sequenceName, dbUrl1);
                            if(seq != -1) {
                                noDbUrlSince = 0;
                                seqQueue.add(seq);
                                /**
                                 * 接下来交给后续线程去补充ID队列
                                 */
                                createSeqQueue(sequenceName);
                                if(tempBadDbUrls.indexOf(dbUrl1) < 0) {
                                    tempBadDbUrls.add(dbUrl1);
                                }
                            }
                        }
                    }
                    //从badurl变为好url
                    synchronized (dbUrls) {
                        for (String dbUrl1 : tempBadDbUrls) {
                            if(dbUrls.indexOf(dbUrl1) < 0) {
                                dbUrls.add(dbUrl1);
                            }
                            badDbUrls.remove(dbUrl1);
                        }
                    }
                }
                
                // Hands out the first value recovered above, or one a fill thread added meanwhile.
                seq = seqQueue.poll();
                if(seq != null) {
                    return seq;
                }
                
                logger.warn("createSequenceByMysql 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo()设置");
                return -1;
            }
            
            // A good URL exists, so a fresh connection is opened just for this one value.
            seq = createSequenceByMysql(sequenceName, dbUrl);
            if(seq == -1) {
                /**
                 * 当前数据库失败，移入坏url集合
                 */
                synchronized (dbUrls) {
					dbUrls.remove(dbUrl);
					if(badDbUrls.indexOf(dbUrl) < 0) {
						badDbUrls.add(dbUrl);
					}
				}
                //循环换库重试，直到成功或没有可用的数据库
                while(seq == -1) {
                	// Same failover loop as the no-queue branch. It ends with a value or with -1
                	// once dbUrls is empty, and a retry success does not start a fill thread.
                	dbUrl = getMysqlUrl(sequenceName);
                	if (dbUrl == null || dbUrl.equals("")) {
                		logger.warn("createSequenceByMysql 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo()设置");
                		return -1;
                	}
                	seq = createSequenceByMysql(sequenceName, dbUrl);
                	if(seq == -1) { //该地址也不可用，移入坏url集合
                		synchronized (dbUrls) {
                			dbUrls.remove(dbUrl);
                			if(badDbUrls.indexOf(dbUrl) < 0) {
                				badDbUrls.add(dbUrl);
                			}
                		}
                	}
                }
            } else {
                // The direct read worked, so another fill thread is started, subject to the
                // MAX_THREAD_COUNT cap.
                createSeqQueue(sequenceName);
            }
            return seq;
        }
        // Normal path: the queue already held a value.
        return seq;
	}
	
	/**
	 * 创建sequence的线程
	 * @param sequenceName
	 */
	private static void createSeqQueue(String sequenceName) {
	    // This check-then-put is not atomic. If two threads race, each may synchronize on a
	    // different lock object for the same name.
	    byte[] lock = seqLockMap.get(sequenceName);
	    if(lock == null) {
	        lock = new byte[0];
	        seqLockMap.put(sequenceName, lock);
	    }
	    
	    Integer threadCount = null;
	    // The counter is raised before the thread starts, so a burst of calls cannot start more
	    // than MAX_THREAD_COUNT threads for one name. For example, a sixth call while five are
	    // running returns here without starting one.
	    synchronized (lock) {
	        threadCount = seqThreadMap.get(sequenceName);
            if(threadCount == null) {
                //查询还没有创建过
                seqThreadMap.put(sequenceName, new Integer(1));
            } else if(threadCount >= MAX_THREAD_COUNT) {
                //创建线程已经到最大，直接返回
                if(logger.isDebugEnabled()) {
                    logger.debug(sequenceName + " createSeq thread count >= " + MAX_THREAD_COUNT);
                }
                return;
            } else {
                seqThreadMap.put(sequenceName, threadCount+1);
            }
        }
	    
	    
	    final String seqName = sequenceName;
	    // The filler runs for at most 30 s. It appends one value per database round trip and stops
	    // early when the queue stays above 1000 or no good URL remains.
	    Thread t = new Thread() {
	        @Override
	        public void run() {
	            logger.info("createSeqQueue "  + Thread.currentThread().getName() + "(" + seqName + ") 开始");
	            ConcurrentLinkedQueue<Long> seqQueue = seqQueueMap.get(seqName);
	            if(seqQueue == null) {
	                seqQueue = new ConcurrentLinkedQueue<Long>();
	                seqQueueMap.put(seqName, seqQueue);
	            }
	            
	            // Connections are cached per URL for the life of the thread, so each URL is opened
	            // once rather than once per value.
	            Map<String,Connection> tempConnectionMap = new HashMap<String,Connection>();
	            //队列充足时的等待时间
	            long sleepT1 = 100;
	            //连续等待的次数
	            int sleepCount = 0;
	            /**
	             * 不允许线程永远工作，防止没有结束
	             */
	            long startT = System.currentTimeMillis();
	            // Hard 30 000 ms limit, so a thread never runs forever even if the queue keeps
	            // draining.
	            while((System.currentTimeMillis() - startT) < 30000) {
	                //队列中ID超过1000时等待，连续5次仍充足则结束线程
	                if(seqQueue.size() > 1000) {
	                    // Five consecutive 100 ms sleeps with the queue above 1000 (about 0.5 s)
	                    // end the thread. Any pass that finds the queue at 1000 or below resets
	                    // the count.
	                    try {
	                        Thread.sleep(sleepT1);
	                        if(++sleepCount < 5) {
	                            continue;
	                        }
	                    } catch (InterruptedException e) {
	                        e.printStackTrace();
	                        // If the sleep is interrupted, the exception skips the increment, so
	                        // that sleep does not count toward the five.
	                        continue;
	                    }
	                    break;
	                } else {
	                    sleepCount = 0;
	                }
	                //无可用的数据库，结束线程
	                String dbUrl = getMysqlUrl(seqName);
	                // When every URL has been marked bad, the loop stops rather than spinning.
	                if (dbUrl == null || dbUrl.equals("")) {
	                    logger.warn("createSeqQueue 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo()设置");
	                    break;
	                }
	                
	                Connection conn = tempConnectionMap.get(dbUrl);
	                if(conn == null) {
	                    conn = getConnection(DEFAULD_MYSQL_DRIVER_NAME, dbUrl);
		                if(conn == null) {
		                    logger.warn("createSeqQueue 失败：连接数据库失败或序列表不存在, seqName:" + seqName + ", dbUrl:" + maskUrl(dbUrl));
		                    synchronized (dbUrls) {
		                        dbUrls.remove(dbUrl);
		                        if(badDbUrls.indexOf(dbUrl) < 0) {
		                            badDbUrls.add(dbUrl);
		                        }
		                    }
		                    // The URL has been removed from dbUrls, so the next pass picks another
		                    // one or ends the loop.
		                    continue;
		                }
		                tempConnectionMap.put(dbUrl, conn);
	                }
	                // Uses the cached connection, so LAST_INSERT_ID reads the value generated by
	                // this connection's own REPLACE.
	                long seq = createSequenceByMysql(seqName, conn);
	                if(seq == -1) {
	                    logger.warn("createSeqQueue 失败：连接数据库失败或序列表不存在, seqName:" + seqName + ", dbUrl:" + maskUrl(dbUrl));
	                    synchronized (dbUrls) {
	                        dbUrls.remove(dbUrl);
	                        if(badDbUrls.indexOf(dbUrl) < 0) {
	                            badDbUrls.add(dbUrl);
	                        }
	                    }
	                    // The failed connection stays in the cache and is closed with the others
	                    // at the end.
	                    continue;
	                }
	                if(seqQueue != null) {
	                    seqQueue.add(seq);
	                }
	            }
	            // Before exiting, the thread tries every bad URL once and queues one value from
	            // each that answers. A URL that answers is promoted back to the good list.
	            List<String> tempBadDbUrls = new ArrayList<String>();
	            synchronized (dbUrls) {
	                for (String dbUrl : badDbUrls) {
	                    long seq = createSequenceByMysql(seqName, dbUrl);
	                    if(seq != -1) {
	                        seqQueue.add(seq);
	                        if(tempBadDbUrls.indexOf(dbUrl) < 0) {
	                            tempBadDbUrls.add(dbUrl);
	                        }
	                    }
	                }
	            }
	            //从badurl变为好url
	            synchronized (dbUrls) {
	                for (String dbUrl : tempBadDbUrls) {
	                    if(dbUrls.indexOf(dbUrl) < 0) {
	                        dbUrls.add(dbUrl);
	                    }
	                    badDbUrls.remove(dbUrl);
	                }
	            }
	            
	            // Closes every connection this thread opened. The connections are owned by this
	            // thread and never shared.
	            for (Map.Entry<String, Connection> entry : tempConnectionMap.entrySet()) {
                    try {
                        entry.getValue().close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
	            tempConnectionMap.clear();
	            // Releases this thread's slot, never letting the counter go below zero, so
	            // createSeqQueue can start a new thread for the name.
	            final byte[] lock = seqLockMap.get(seqName);
	            if(lock != null) {
		            synchronized (lock) {
		                Integer threadCount = seqThreadMap.get(seqName);
		                if(threadCount == null) {
		                    seqThreadMap.put(seqName, new Integer(0));
		                } else {
		                    seqThreadMap.put(seqName, threadCount > 0 ? (threadCount-1) : 0);
		                }
					}
	            }
	            logger.info("createSeqQueue " + Thread.currentThread().getName() + "(" + seqName + ") 已结束");
	        }
	    };
	    // Runs on a plain non-daemon thread.
	    t.start();
	}
	
	/**
	 * 轮流获取可用数据库链接
	 * @param seqName
	 * @return
	 */
	private static String getMysqlUrl(String seqName) {
		// Fast exit without locking; the empty case is checked again under the lock below.
		if(dbUrls.size() < 1) {
			return "";
		}
		
		// Double-checked creation under seqLockMap, so a name's lock object exists before
		// createSeqQueue needs it.
		byte[] lock = seqLockMap.get(seqName);
		if(lock == null) {
		    synchronized (seqLockMap) {
		        lock = seqLockMap.get(seqName);
		        if(lock == null) {
		            lock = new byte[0];
	                seqLockMap.put(seqName, lock);
	            }
			}
		}
        String dbUrl = null;
		synchronized (dbUrls) {
		    // Round-robin per name. With three URLs and a stored round of 2, this returns
		    // dbUrls[2] and stores 3. The next call sees 3 >= 3, returns dbUrls[0] and stores 1.
		    Integer round = seqRoundMap.get(seqName);
		    if(round == null) {
		        round = new Integer(0);
		    }
			// Resets the cursor when the list has shrunk, for example after failures removed URLs,
			// so get() stays in range.
			if(round >= dbUrls.size()) {
			    round = new Integer(0);
			}
			dbUrl = dbUrls.isEmpty() ? "" : dbUrls.get(round);
			round++;
			seqRoundMap.put(seqName, round);
		}
		return dbUrl;
	}
	
	private static long createSequenceByMysql(String sequenceName, Connection conn) {
		if(conn == null) {
			return -1;
		}
		
		// The table needs a stub column. REPLACE INTO generates an auto-increment value, and
		// LAST_INSERT_ID then returns the value generated on this same connection, so both
		// statements must share it.
		String sql1 = "REPLACE INTO " + sequenceName + " (stub) VALUES ('a')";
		String sql2 = "SELECT LAST_INSERT_ID()";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			stmt.execute(sql1);
			// No row, or any exception, yields -1. The caller's connection is left open.
			rs = stmt.executeQuery(sql2);
			if(!rs.next()) {
				return -1;
			}
			return rs.getLong(1);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				rs = null;
			}
			
			if(stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				stmt = null;
			}
		}
	}
	
	/**
	 * Opens, uses and closes its own connection per call, which costs a full connect for every
	 * value.
	 */
	private static long createSequenceByMysql(String sequenceName, String url) {
		Connection conn = getConnection(DEFAULD_MYSQL_DRIVER_NAME, url);
		if(conn == null) {
			return -1;
		}
		
		String sql1 = "REPLACE INTO " + sequenceName + " (stub) VALUES ('a')";
		String sql2 = "SELECT LAST_INSERT_ID()";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// Auto-commit is turned off and the REPLACE is committed explicitly before
			// LAST_INSERT_ID is read on the same connection.
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			stmt.execute(sql1);
			conn.commit();
			rs = stmt.executeQuery(sql2);
			if(!rs.next()) {
				return -1;
			}
			return rs.getLong(1);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if(rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				rs = null;
			}
			
			if(stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				stmt = null;
			}

			if(conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				conn = null;
			}
		}
	}
	
	/**
	 * 获取一个数据库连接对象。
	 * @return 返回一个数据库连接对象，异常时返回null。
	 */
	protected static Connection getConnection(final String driverName, final String url) {
		// Returns null on any failure, including a missing driver class or a bad URL; the error is
		// logged with the password masked.
		Connection con = null;
		if(logger.isDebugEnabled()) {
			logger.debug("getConnection: driverName:" + driverName + ",url:" + maskUrl(url));
		}
		try {
			// Loads and instantiates the driver class by name so that it registers with
			// DriverManager before the connection is requested.
			Class.forName(driverName).newInstance();
			con = DriverManager.getConnection(url);
		} catch(final Exception e) {
			logger.error("getConnection fail: driverName:" + driverName + ",url:" + maskUrl(url), e);
			e.printStackTrace();
			return null;
		}
		return con;
	}
	
	/**
	 * 日志中隐藏连接地址里的密码
	 */
	private static String maskUrl(String url) {
		if(url == null) {
			return null;
		}
		// Case-insensitively replaces the value after "password=" up to the next & or ; with ***.
		// For example, "...?user=u&password=xyz&x=1" becomes "...?user=u&password=***&x=1".
		return url.replaceAll("(?i)(password=)[^&;]*", "$1***");
	}
	
	/**
	 * 机器id bits数
	 */
	private static final long workerIdBits = 4L;
	/**
	 * 起始时间戳
	 */
	private static final long twepoch = 1361753741828L;
	/**
	 * 最大机器id
	 * 15
	 */
	public static final long maxWorkerId = -1L ^ (-1L << workerIdBits);
	/**
	 * 记录一个毫米时间戳所有的唯一Id的序号bits数
	 */
	private static final long sequenceBits = 10L;
	/**
	 * 机器id左移bits位
	 */
	private static final long workerIdShift = sequenceBits;
	/**
	 * 时间戳(总的的现实时间-起始时间)的左移bits位
	 */
	private static final long timestampLeftShift = workerIdBits + sequenceBits;
	/**
	 * 单机该时间戳能够存放的单机不同序列值的最大位数
	 */
	public static final long sequenceMask = -1L ^ (-1L << sequenceBits);
	
	/**
	 * 获取随机工作者ID
	 */
	private static final long workerId = Math.abs(new PseuRandom(0).Random(maxWorkerId + 1));
	/**
	 * Millisecond of the last issued ID; -1 ensures the first call starts a new millisecond.
	 */
	private static long lastTimestamp = -1L;
	/**
	 * Position within lastTimestamp, 0 to sequenceMask (1023), since sequenceBits is 10.
	 */
	private static long sequence = 0L;
	
	/**
	 * The method is synchronized on the class, so lastTimestamp and sequence advance atomically
	 * for every caller in the JVM.
	 */
	public static synchronized long nextId() {
		long timestamp = timeGen();
		// Same millisecond: the sequence steps under the 1023 mask. At 1023 it wraps to 0, and the
		// call spins until the clock reaches a new millisecond, which keeps that 0 as its
		// sequence.
		if (lastTimestamp == timestamp) {
            sequence = (sequence + 1) & sequenceMask;
            if (sequence == 0) {
                timestamp = tilNextMillis(lastTimestamp);
            }
        } else if (timestamp > lastTimestamp) {
        	sequence = 0L;
        }
		
		// A clock that went backwards yields -1 instead of an ID; lastTimestamp is left unchanged.
		if (timestamp < lastTimestamp) {
            try {
				throw new Exception(String.format("Clock moved backwards.  Refusing to generate id for %d milliseconds",
						lastTimestamp - timestamp));
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
        }
		
		lastTimestamp = timestamp;
        // Layout: (ms since twepoch) << 14 | workerId << 10 | sequence. For example, an offset of
        // 5, worker 3 and sequence 2 give 81920 + 3072 + 2 = 84994.
        return (((timestamp - twepoch) << timestampLeftShift)) | (workerId << workerIdShift) | (sequence);
	}
	
	/**
	 * Busy-waits, with no sleep, until the clock passes the given millisecond.
	 */
	private static long tilNextMillis(long lastTimestamp) {
        long timestamp = timeGen();
        while (timestamp <= lastTimestamp) {
            timestamp = timeGen();
        }
        return timestamp;
    }

    private static long timeGen() {
        return System.currentTimeMillis();
    }
}
