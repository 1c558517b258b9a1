/*
 * Hands out unique ids in three ways: random UUID strings, 64-bit ids from an IdWorker3 whose two
 * small ids come either from random values or from claiming a free ephemeral ZooKeeper node, and
 * numeric sequences read from MySQL tables with REPLACE INTO plus LAST_INSERT_ID. The static
 * initializer reads id.properties from the classpath once to load the MySQL address list, the
 * cache size and the ZooKeeper choice. Sequence values are fetched round-robin from dbUrls.
 * Failing addresses move to badDbUrls and are probed again later, while background threads per
 * sequence name prefill a queue that callers poll before touching a database.
 */
package eet.evar.tool;

import eet.evar.StringDeal;
import eet.evar.tool.logger.LoggerFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.framework.state.ConnectionStateListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.CreateMode;
import org.safehaus.uuid.UUIDGenerator;

/**
 * 
 * 生成唯一全局id
 * 
 *         > createId()  生成UUID（随机方式）
 *         > nextId() 
 *                  若环境有zookeeper：则使用zookeeper协调的方式分配workerId和datacenterId
 *                         通过id.properties文件配置：
 *                                 algorithm=zookeeper
 *                                 zookeeper.server=localhost:2181
 *                  若不支持以上条件，则使用随机生成的workerId和datacenterId（不能保证不重复）
 *         
 *         >createSequenceFromMysql() （全局id序列 number型）
 *                  可以设置多个mysql服务器作为id发号器
 *                         通过id.properties文件配置：
 *                                mysql.server=jdbc:mysql://<hostname>:3306/<database>,jdbc:mysql://<hostname>:3306/<database>
 *                                cache.size=1000
 *                                   例如：（需为id序列建立一张表）CREATE TABLE `t_tickets_global` (
 *					                                             `id` int(11) unsigned NOT NULL auto_increment,
 *					                                             `stub` char(1) NOT NULL default '',
 *					                                             PRIMARY KEY  (`id`),
 *					                                             UNIQUE KEY `stub` (`stub`)
 *					                                             ) ENGINE=MyISAM
 * 
 */
public class IdGenerator {

	private static final eet.evar.tool.logger.Logger logger=LoggerFactory.getLogger(IdGenerator.class);
	
	/**
	 * The monitor of this list guards every read-modify-write of both address lists; getMysqlUrl
	 * reads the size outside it only as a quick empty check.
	 */
	private static List dbUrls = new ArrayList(); //可用的mysql地址列表
	private static List badDbUrls = new ArrayList(); //坏地址列表（与dbUrls一样由dbUrls的锁保护）

	/**
	 * Maps a sequence name to an Integer count of live filler threads, capped at MAX_THREAD_COUNT
	 * and changed only while holding that name's lock from seqLockMap.
	 */
	private static ConcurrentHashMap seqThreadMap = new ConcurrentHashMap(); //记录运行中的createSeqQueue线程
	/**
	 * Maps each name to a zero-length byte array used only as a monitor; getMysqlUrl creates it
	 * with a double check under seqLockMap, and createSeqQueue with a plain get-then-put.
	 */
	private static ConcurrentHashMap seqLockMap = new ConcurrentHashMap(); //记录多线程并发锁
	/**
	 * Holds the dbUrls index to use next for a name; it wraps to 0 once it reaches the current
	 * list size, so removing addresses just restarts the rotation.
	 */
	private static ConcurrentHashMap seqRoundMap = new ConcurrentHashMap(); //轮询访问数据库，记录下一次使用的mysql地址序号
	/**
	 * Maps a name to a ConcurrentLinkedQueue of Long values; a filler thread or the bad-address
	 * probe creates it lazily, and createSequenceFromMysql polls it.
	 */
	private static ConcurrentHashMap seqQueueMap = new ConcurrentHashMap(); //多线程并发 得到的id队列

	/**
	 * Time in ms when a caller first found no usable address, 0 meaning not counting; once 2000 ms
	 * of continuous absence have passed, callers probe badDbUrls.
	 */
	private static long noDbUrlSince = 0;

	/**
	 * Both getConnection calls in this class pass this driver class name.
	 */
	private static String DEFAULD_MYSQL_DRIVER_NAME = "com.mysql.jdbc.Driver"; //默认mysql驱动

	private static String GLOBAL_SEQUENCE_NAME = "T_TICKETS_GLOBAL"; //全局id序列号
	/**
	 * With five filler threads already counted for a name, a further createSeqQueue call returns
	 * without starting one.
	 */
	private static int MAX_THREAD_COUNT = 5; //最大线程数
	/**
	 * Replaced by cache.size from id.properties; a filler thread idles while its queue holds more
	 * than this many values.
	 */
	private static int MAX_QUEUE_SIZE = 1000; //最大的缓存类id数量
	
	// ==============================Fields===========================================
    /** 开始时间截 */
    private static long twepoch = 1288834974657L;

    /** 机器id所占的位数 */
    private static long workerIdBits = 5L;

    /** 数据中心id所占的位数 */
    private static long datacenterIdBits = 5L;

    /** 支持的最大机器id，结果是31 (这个移位算法可以很快的计算出几位二进制数所能标示的最大十进制数) */
    private static long maxWorkerId = ~(-1L << workerIdBits);

    /** 支持的最大数据中心id，结果是31 */
    private static long maxDatacenterId = ~(-1L << datacenterIdBits);

    /** 序列在id中占的位数 */
    private static long sequenceBits = 12L;

    /** 机器ID向左移12位 */
    private static long workerIdShift = sequenceBits;

    /** 数据中心id向左移动17位(12+5) */
    private static long datacenterIdShift = sequenceBits + workerIdBits;

    /** 时间截向左移22位(5+5+12) */
    private static long timestampLeftShift = sequenceBits + workerIdBits + datacenterIdBits;

    /** 生成序列的掩码，这里为4095 (0b111111111111=0xfff=4095) */
    private static long sequenceMask = ~(-1L << sequenceBits);
    
	/** 毫秒内序列(0~4095) */
	private static long sequence = 0L;
	/** 上次生成id的时间截 */
	private static long lastTimestamp = -1L;

	/**
	 * **********************基于zooker协同方式*******************
	 */
	private static final long MAX_WORKER_ID = 31L;
	/**
	 * The ZooKeeper loops use inclusive bounds, so they visit 32 datacenter nodes 0..31, each with
	 * 32 worker nodes 0..31, which is 1024 slots in all.
	 */
	private static final long MAX_DATACENTER_ID = 31L;

	/**
	 * volatile so the listener thread's swaps (a new worker, or null on LOST) are seen by nextId;
	 * while it is null, nextId returns -1.
	 */
	private static volatile IdWorker idWorker;
	/**
	 * Worker index claimed most recently in ZooKeeper; the reconnect search skips this index in
	 * every datacenter.
	 */
	private static volatile long curWorkerId = 0L;

	static {
		// Runs once on class load; a non-numeric cache.size makes parseInt throw here, so class
		// initialization fails.
		initId();
	}
	
	/**
	 * ********************集群多个中心中完全随机方式****************
	 */
	private static long workerId = new PseuRandom(0L).random(4);
	private static long datacenterId = 0L; 

	/**
	 * ********************初始化**********************************
	 */
	private static void initId() {
		/*
		    1. 使用mysql
		          一台服务器使用一个数据库
		*/
		Properties mysqlProperties = IdGenerator.getIdProperties();
		// Without id.properties neither addresses nor the cache size are loaded; addresses can
		// still be added later through addMysqlConnectionInfo.
		if(mysqlProperties != null) {
			String mysqlConnURL = mysqlProperties.getProperty("mysql.server", "");
			if(!mysqlConnURL.equals("")) {
				String[] urls = StringDeal.split(mysqlConnURL, ",");
				synchronized(dbUrls) {
					// Blank pieces are skipped and an exact repeat of a string is added only once,
					// so "a,a" yields the single address "a".
					for(String url : urls) {
						if(!url.trim().equals("")) {
							if(dbUrls.indexOf(url) < 0) {
								dbUrls.add(url);
								logger.info("IdGenerator 初始化：增加mysql连接地址：" + maskUrl(url));
							}
						}
					}
				}
			} else {
				logger.info("IdGenerator 初始化 没有配置mysql连接地址");
			}
			
			String maxQueueSize = mysqlProperties.getProperty("cache.size", "1000");
			MAX_QUEUE_SIZE = Integer.parseInt(maxQueueSize);
			logger.info("IdGenerator 初始化：mysql seq id 缓存数量：" + MAX_QUEUE_SIZE);
		}
		
		/*
		    2. 集群多个中心保证不重复，使用完全随机
		*/
		idWorker = new IdWorker3(Math.abs(new PseuRandom(0L).Random(31L)),Math.abs(new PseuRandom(0L).Random(31L)));

		/*
		    3. 使用分布式zookeeper协调
		*/
		final String idPath = "/evar/id/g/";
		// idWorker already holds a worker built from random ids, so each early return below keeps
		// that fallback; the properties file is read a second time here.
		Properties properties = IdGenerator.getIdProperties();
		if(properties == null) {
			return;
		}
		
		// Any value other than exactly "zookeeper", including a missing key that defaults to
		// "random", keeps the random worker.
		String algorithm = properties.getProperty("algorithm", "random");
		if(! algorithm.equals("zookeeper")) {
			return; //不需要zookeeper
		}
		
		//连接zookeeper
		RetryPolicy retryPolicy = new ExponentialBackoffRetry(1000, 3);
		final CuratorFramework client = CuratorFrameworkFactory.builder()
				.connectString(properties.getProperty("zookeeper.server", "127.0.0.1:2181"))
				.sessionTimeoutMs(10 * 1000).connectionTimeoutMs(10 * 1000).retryPolicy(retryPolicy).build();
		client.start();
		
		boolean success = false;
		boolean connected = false;
		try {
			// If no connection is made within 10 s, or the wait is interrupted, connected stays
			// false, the search loop never runs and the client is closed with the random worker
			// kept.
			connected = client.blockUntilConnected(10 * 1000, TimeUnit.MILLISECONDS); //连不上zookeeper时不逐个检查，使用随机方式
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
		//生成datacenterId
		for(int i = 0; i <= MAX_DATACENTER_ID && !success && connected; i ++) {
			String dataCenterPath = idPath + i;
			try {
				// A failure to create the datacenter node is only printed; the worker loop still
				// tries that node's children.
				if(client.checkExists().forPath(dataCenterPath) == null) {
					client.create().creatingParentsIfNeeded().withMode(CreateMode.PERSISTENT).forPath(dataCenterPath);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			//已经生成了datacenterId，再生成workerId
			for(int j = 0; j <= MAX_WORKER_ID; j++) {
				String workIdPath = idPath + i + "/" + j;
				try {
					// Check and create are two calls; if another process creates the node between
					// them, create throws, the exception is printed and the loop moves on to the
					// next j.
					if(client.checkExists().forPath(workIdPath) == null) {
						client.create().withMode(CreateMode.EPHEMERAL).forPath(workIdPath);
						curWorkerId = j; //更换
						idWorker = new IdWorker3(j, i);
						success = true;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}//end outer for
		
		// When all 1024 slots are taken or there is no connection, the client is closed and no
		// listener is registered.
		if(!success) {
			client.close();
			return;
		}
		
		// The listener lives as long as the client and acts only on LOST and RECONNECTED.
		client.getConnectionStateListenable().addListener(new ConnectionStateListener() {
			public void stateChanged(CuratorFramework curator, ConnectionState state) {
				if(state == ConnectionState.LOST) {
					logger.error("IdGenerator与zookeeper连接中断，nextId()方法返回-1");
					// From here on nextId returns -1 until a RECONNECTED event installs a new
					// worker.
					idWorker = null; //zookeeper已失效
				} else if(state == ConnectionState.RECONNECTED) {
					logger.info("IdGenerator与Zookeeper已经重新连接上，开始重新生成workerId和datacenterId");
					// Same scan as at startup, but it has no connected guard and skips the old
					// worker index.
					boolean success = false;
					//生成datacenterId
					for(int i = 0; i <= MAX_DATACENTER_ID && !success; i ++) {
						String dataCenterPath = idPath + i;
						try {
							if(client.checkExists().forPath(dataCenterPath) == null) {
								client.create().creatingParentsIfNeeded().withMode(CreateMode.PERSISTENT).forPath(dataCenterPath);
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						
						//已经生成了datacenterId，再生成workerId
						for(int j = 0; j <= MAX_WORKER_ID; j++) {
							// A process that held worker 3 takes some other free index, such as 0
							// or 4, on this reconnect, never 3.
							if(j == curWorkerId) {
								continue;
							}
							String workIdPath = idPath + i + "/" + j;
							try {
								if(client.checkExists().forPath(workIdPath) == null) {
									client.create().withMode(CreateMode.EPHEMERAL).forPath(workIdPath);
									curWorkerId = j; //更换
									idWorker = new IdWorker3(j, i);
									success = true;
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}//end outer for
					if(!success) {
						logger.error("IdGenerator从zookeeper重新生成workerId和datacenterId失败，关闭Curator");
						curator.close();
						logger.info("IdGenerator nextId()使用随机方法生成workerId和datacenterId");
						// The random worker replaces the null left by LOST, so nextId returns ids
						// again.
						idWorker = new IdWorker3(Math.abs(new PseuRandom(0L).Random(31L)),Math.abs(new PseuRandom(0L).Random(31L)));
					}
				}
			}
		});
	}

	/**
	 * 生产id：使用UUID的方式
	 * 
	 * @return String
	 */
	public static String createId() {
		// Random-based UUID; needs no configuration or shared state.
		return UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
	}

	public static void addMysqlConnectionInfo(String url) {
		synchronized(dbUrls) {
			// Only a string not already in dbUrls is appended; it joins the round-robin on the
			// next getMysqlUrl call.
			if(dbUrls.indexOf(url) < 0) {
				dbUrls.add(url);
			}
		}
	}
	
	/**
	 * 删除连接地址(不再使用该服务器)
	 * @param url
	 */
	public static void removeMysqlConnectionInfo(String url) {
		// Removing from both lists keeps the address out of the rotation and out of the
		// bad-address probing.
		synchronized(dbUrls) {
			dbUrls.remove(url);
			badDbUrls.remove(url);
		}
	}
	
	/**
	 * 获取全局唯一Id序列号
	 * @return
	 */
	public static long createSequenceFromMysql() {
		return createSequenceFromMysql(GLOBAL_SEQUENCE_NAME);//全局id序列
	}
	
	/** 
	 * 获取各个业务线对应的sequence
	 * @param sequenceName
	 * @return
	 */
	public static long createSequenceFromMysql(String sequenceName) {
		// Two paths: with no queue yet for the name, a value is fetched directly and a filler
		// thread started; with a queue, a cached value is polled first. Both paths return -1 when
		// no address yields a value.
		ConcurrentLinkedQueue seqQueue = (ConcurrentLinkedQueue)seqQueueMap.get(sequenceName);
		
		/*---------------------------缓存id为零--------------------------------------*/
		if(seqQueue == null) {
			
			String mysqlUrl = getMysqlUrl(sequenceName);
			if(mysqlUrl == null || mysqlUrl.equals("")) {  //无有效的数据库连接地址
				// The first miss only starts the clock and falls through to poll the cache; a miss
				// at least 2 s later probes every bad address.
				if(noDbUrlSince == 0L) {
					noDbUrlSince = System.currentTimeMillis();
				} else if(System.currentTimeMillis() - noDbUrlSince >= (1000 * 2)) {//连续2秒都没有找mysql服务器，尝试badDbUrls列表
					List recoveredUrls = new ArrayList();
					synchronized(dbUrls) {
						Iterator it = badDbUrls.iterator();
						while(it.hasNext()) {
							String badUrl = (String)it.next();
							// Each bad address is probed while the dbUrls monitor is held, so
							// other threads that need an address wait for these connection
							// attempts; each success adds its value to the queue and asks for one
							// more filler thread.
							long newSeq = createSequenceByMysql(sequenceName, badUrl);
							if(newSeq != -1) { //连接成功
								noDbUrlSince = 0L;
								seqQueue = (ConcurrentLinkedQueue)seqQueueMap.get(sequenceName);
								if(seqQueue == null) {
									seqQueue = new ConcurrentLinkedQueue();
									seqQueueMap.put(sequenceName, seqQueue);
								}
								seqQueue.add(newSeq);
								
								//启动createSeqQueue线程
								createSeqQueue(sequenceName);
								
								//记录恢复的
								if(recoveredUrls.indexOf(badUrl) < 0) {
									recoveredUrls.add(badUrl);
								}
							}
						}//end while
						
					}//end synchronize for badDbUrls
					// Recovered addresses rejoin dbUrls and leave badDbUrls in a separate pass,
					// because removing from badDbUrls while iterating it above would throw
					// ConcurrentModificationException.
					if(recoveredUrls != null) {
						//将从badDbUrls中重新找到可用的连接加入到dbUrls中
						synchronized(dbUrls) {
							Iterator it = recoveredUrls.iterator();
							while(it.hasNext()) {
								String badUrl = (String)it.next();
								if(dbUrls.indexOf(badUrl) < 0) {
									dbUrls.add(badUrl);
								}
								badDbUrls.remove(badUrl);
							}
						}
					}//end if -----------
				}//if(System.currentTimeMillis() - noDbUrlSince >= (1000 * 2)) {
				
				//在次尝试从缓存中获取id
				seqQueue = (ConcurrentLinkedQueue)seqQueueMap.get(sequenceName);
				// A value found here comes from the probes above or from a filler thread that is
				// still running.
				if(seqQueue != null) {
					Long polled = (Long)seqQueue.poll();
					if(polled != null) {
						return polled;
					}
				}
				
				logger.warn("createSequenceByMysql 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo()设置");
				return -1;
			}  //---------------end if 无有效的数据库连接地址--------------------
			
			//从相应的mysql中获取seq
			noDbUrlSince = 0L;
			// The direct fetch opens and closes its own connection. On failure the address moves
			// to badDbUrls and the loop tries the next one: with dbUrls [A,B] and round 0, A is
			// returned and fails; dbUrls becomes [B], round 1 is not less than the new size 1, so
			// it resets and B is tried.
			long seqValue = createSequenceByMysql(sequenceName, mysqlUrl);
			if(seqValue == -1) { //连接数据库失败
				synchronized(dbUrls) {
					dbUrls.remove(mysqlUrl);
					if(badDbUrls.indexOf(mysqlUrl) < 0) {
						badDbUrls.add(mysqlUrl);
					}
				}
				while(seqValue == -1) {
					mysqlUrl = getMysqlUrl(sequenceName);  //尝试下一条连接
					if(mysqlUrl == null || mysqlUrl.equals("")) {
						logger.warn("createSequenceByMysql 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo设置");
						return -1;
					}
					seqValue = createSequenceByMysql(sequenceName, mysqlUrl);
					if(seqValue == -1) { //该地址也不可用，移入坏地址列表
						synchronized(dbUrls) {
							dbUrls.remove(mysqlUrl);
							if(badDbUrls.indexOf(mysqlUrl) < 0) {
								badDbUrls.add(mysqlUrl);
							}
						}
					}
				}
				// The value from the retry loop is returned without starting a filler thread,
				// unlike the first-try success branch.
				return seqValue;
			} else {  //增加队列
				// The filler thread creates the queue for this name, so later calls take the
				// cached path below.
				createSeqQueue(sequenceName);
				return seqValue;
			}
			
		}
		
		/*---------------------------缓存id不为零--------------------------------------*/
		Long seq = (Long)seqQueue.poll();
		
		// An empty queue falls through to a direct fetch from the next address.
		if(seq != null) { //获取缓存id成功
			return seq;
		}
		
		//缓存中未找到，需要重新从数据服务器中获取
		//尝试别的连接地址获取
		String mysqlUrl = getMysqlUrl(sequenceName);
		// Mirrors the no-queue branch, but probe results go into the existing queue.
		if(mysqlUrl == null || mysqlUrl.equals("")) {  //无有效的数据库连接地址
			if(noDbUrlSince == 0L) {
				noDbUrlSince = System.currentTimeMillis();
			} else if(System.currentTimeMillis() - noDbUrlSince >= (1000 * 2)) {//连续2秒都没有找mysql服务器
				List recoveredUrls = new ArrayList();
				synchronized(dbUrls) {
					Iterator it = badDbUrls.iterator();
					while(it.hasNext()) {
						String badUrl = (String)it.next();
						seq = createSequenceByMysql(sequenceName, badUrl);
						if(seq != -1) { //连接成功
							noDbUrlSince = 0L;
							
							//成功得到id, 存入缓存中
							seqQueue.add(seq);
							
							//启动createSeqQueue线程
							createSeqQueue(sequenceName);
							
							//记录
							if(recoveredUrls.indexOf(badUrl) < 0) {
								recoveredUrls.add(badUrl);
							}
						}
					}//end while
					
				}//end synchronize for badDbUrls
				
				 if(recoveredUrls != null) {
						//将从badDbUrls中重新找到可用的连接加入到dbUrls中
						synchronized(dbUrls) {
							Iterator it = recoveredUrls.iterator();
							while(it.hasNext()) {
								String badUrl = (String)it.next();
								if(dbUrls.indexOf(badUrl) < 0) {
									dbUrls.add(badUrl);
								}
								badDbUrls.remove(badUrl);
							}
						}
					}//end if -----------
				
			}// ============> end if
			//在次尝试
			seq = (Long)seqQueue.poll();
			if(seq != null) {
				return seq;
			}
			logger.warn("createSequenceByMysql 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo()设置");
			return -1;
		}
		
		//从相应的mysql中获取seq
		seq = createSequenceByMysql(sequenceName, mysqlUrl);
		// A failure runs the same ban-and-retry loop as in the no-queue branch, and its result is
		// returned without a filler thread.
		if(seq == -1) { //连接数据库失败
			synchronized(dbUrls) {
				dbUrls.remove(mysqlUrl); //去掉不可用的地址
				if(badDbUrls.indexOf(mysqlUrl) < 0) {//记录不可用地址
					badDbUrls.add(mysqlUrl);
				}
			}
			//尝试一条新的连接地址
			while(seq == -1) {
				mysqlUrl = getMysqlUrl(sequenceName);  //尝试下一条连接
				if(mysqlUrl == null || mysqlUrl.equals("")) {
					logger.warn("createSequenceByMysql 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo()设置");
					return -1;
				}
				seq = createSequenceByMysql(sequenceName, mysqlUrl);
				if(seq == -1) { //该地址也不可用，移入坏地址列表
					synchronized(dbUrls) {
						dbUrls.remove(mysqlUrl);
						if(badDbUrls.indexOf(mysqlUrl) < 0) {
							badDbUrls.add(mysqlUrl);
						}
					}
				}
			}
			return seq;
		} else {    //成功得到id, 存入缓存中
			// Each direct success asks for one more filler thread, with at most MAX_THREAD_COUNT
			// counted at once.
			createSeqQueue(sequenceName);
		}
		
		return seq;
	}

	/**
	 * Sequence缓存队列
	 */
	private static void createSeqQueue(final String sequenceName) {
		// The count check and the increment happen together under the per-name lock, so concurrent
		// callers cannot both see 4 and both raise it to 5.
		byte[] lock = (byte[])seqLockMap.get(sequenceName);
		if(lock == null) {
			lock = new byte[0];
			seqLockMap.put(sequenceName, lock);
		}
		//同步锁，避免多余服务创建不必要的mysql连接
		synchronized(lock) {
			Integer threadCount = (Integer)seqThreadMap.get(sequenceName);
			if(threadCount == null) {
				seqThreadMap.put(sequenceName, new Integer(1));
			} else if(threadCount.intValue() >= MAX_THREAD_COUNT) {//已经达到最大线程数
				if(logger.isDebugEnabled()) {
					logger.debug(sequenceName + " createSeq thread count >= " + MAX_THREAD_COUNT);
				}
				return;
			} else {
				seqThreadMap.put(sequenceName, threadCount.intValue() + 1);
			}
		}
		
		//启动线程
		Thread seqThread = new Thread() {
			// Each thread runs for at most 30 s, fetching one value per pass through a connection
			// cached per URL; it then probes bad addresses, closes its connections and lowers the
			// count.
			public void run() {
				logger.info("createSeqQueue " + Thread.currentThread().getName() + "(" + sequenceName + ") 开始");
				ConcurrentLinkedQueue seqQueue = (ConcurrentLinkedQueue)seqQueueMap.get(sequenceName);
				if(seqQueue == null) {
					seqQueue = new ConcurrentLinkedQueue();
					seqQueueMap.put(sequenceName, seqQueue);
				}
				
				//缓存数据库连接
				HashMap tempConnectionMap = new HashMap();
				
				// startT bounds the loop, and sleepCount counts consecutive 100 ms idle sleeps.
				long startT = System.currentTimeMillis();
				long sleepT1 = 100;
				int sleepCount = 0;  //连续休息次数
				String dbUrl;
				Long seqValue;
				Connection conn;
				
				ArrayList recoveredUrls;
				Iterator it;
				long seq;
				//最多运行30秒
				while(System.currentTimeMillis() - startT < (1000 * 30)) {
					
					//判断长度，长度足够不填加就可以了
            if(seqQueue.size() > MAX_QUEUE_SIZE) {
            	// While the queue is above MAX_QUEUE_SIZE the thread sleeps 100 ms; the fifth
            	// consecutive full check, about 500 ms, ends the loop early. An interrupted sleep
            	// still counts and the loop continues.
            	try {
            		Thread.sleep(sleepT1);
            		sleepCount ++;
            		// The empty branch lets a multiple of 5 fall through to the break below.
            		if(sleepCount % 5 == 0) {} //连续休息5次后缓存仍然足够，结束线程
            		else {
            			continue;
            		}
            	} catch(InterruptedException e) {
            		e.printStackTrace();
            		continue;
            	}
            	break;
            } //end 判断缓存长度 if----------------
            // Any pass that reaches a fetch resets the idle streak.
            sleepCount = 0;
            
            /*---------------填充没错的可用mysql服务器--------------------*/
            dbUrl = getMysqlUrl(sequenceName);
            
        		if(dbUrl == null || dbUrl.equals("")) { //无连接地址
 				    logger.warn("createSeqQueue 失败：没有有效的数据库连接地址，请使用addMysqlConnectionInfo()设置");
 				    // With no address left the loop ends early, but the cleanup below still runs.
 				    break;
 			    }
        		
        		conn = (Connection)tempConnectionMap.get(dbUrl);
            if(conn == null) {
                // A failed connection moves the URL to badDbUrls and the loop continues with the
                // next address; the loop ends when dbUrls is empty or 30 s have passed.
                conn = getConnection(DEFAULD_MYSQL_DRIVER_NAME, dbUrl);
                if(conn == null) { //连接数据库或序列表不存在，重写连接
                    logger.warn("createSeqQueue 失败：连接数据库失败或序列表不存在， seqName:" + sequenceName + ", dbUrl:" + maskUrl(dbUrl));
                    synchronized(dbUrls) {
                    	dbUrls.remove(dbUrl); //删除可用连接地址
                    	if(badDbUrls.indexOf(dbUrl) < 0) { //未在坏列表中，添加
                    		badDbUrls.add(dbUrl);
                    	}
                    }
                    continue; //尝试下一条连接
                }
                //保存可用的connection
                tempConnectionMap.put(dbUrl, conn);
            }
            
            //-----------------------连接好那server--------------------------
            seqValue = createSequenceByMysql(sequenceName, conn);
            // A failed statement bans the URL, but its connection stays in tempConnectionMap and
            // is closed during cleanup.
            if(seqValue == -1) {
            	logger.warn("createSeqQueue 失败：连接数据库失败或序列表不存在, seqName:" + sequenceName + ", dbUrl:" + maskUrl(dbUrl));
            	synchronized(dbUrls) {
                	dbUrls.remove(dbUrl);
                	if(badDbUrls.indexOf(dbUrl) < 0) {
                		badDbUrls.add(dbUrl);
                	}
                }
            	continue; //尝试下一条连接
            }
            
            //添入队列
            if(seqQueue != null) {
                	// Values are appended in fetch order; with several threads and servers the
                	// queue is not sorted.
                	seqQueue.add(seqValue);
            }
            
        }
				
				//--------------------尝试坏地址列表中是否又能使用------------------------
				recoveredUrls = new ArrayList();
				// Same probe as in the callers: one fresh connection per bad URL, with each value
				// obtained added to this name's queue.
				synchronized(dbUrls) {
					it = badDbUrls.iterator();
					while(it.hasNext()) {
						String badUrl = (String)it.next();
						seq = createSequenceByMysql(sequenceName, badUrl);
						if(seq != -1) { //连接成功
							seqQueue.add(seq);

							//记录
							if(recoveredUrls.indexOf(badUrl) < 0) {
								recoveredUrls.add(badUrl);
							}
						}
					}//end while
				}//end synchronize for badDbUrls
				//将重新找到可用的地址加入dbUrls
				synchronized(dbUrls) {
					it = recoveredUrls.iterator();
					while(it.hasNext()) {
						String badUrl = (String)it.next();
						if(dbUrls.indexOf(badUrl) < 0) {
							dbUrls.add(badUrl);
						}
						badDbUrls.remove(badUrl);
					}//end while
				}//end synchronize for dbUrls
				
				//--------------------关闭所有临时连接------------------------
				it = tempConnectionMap.entrySet().iterator();
				// Closes every connection this thread cached, including those whose statements
				// failed.
				while(it.hasNext()) {
					Map.Entry entry = (Map.Entry)it.next();
					Connection tempConn = (Connection)entry.getValue();
					try {
						tempConn.close();
					} catch(SQLException e) {
						e.printStackTrace();
					}
				}
				tempConnectionMap.clear();
				
				//-------------------------减少一条线程---------------------
				Integer count;
				byte[] seqLock = (byte[])seqLockMap.get(sequenceName);
				if(seqLock != null) {
					// The count never drops below 0, and a missing entry becomes 0, so later calls
					// can start new fillers for the name.
					synchronized(seqLock) {
						count = (Integer)seqThreadMap.get(sequenceName);
						if(count == null) {
							seqThreadMap.put(sequenceName, new Integer(0));
						} else {
							seqThreadMap.put(sequenceName, count.intValue() > 0? (count.intValue() - 1) : 0);
						}
					}
				}
				
				logger.info("createSeqQueue " + Thread.currentThread().getName() + "(" + sequenceName + ")  已结束");
			} //end   run----------
		};
		
		seqThread.start(); //开始填充序列缓存
	}
	
	/**
	 * 利用round-robin从可用的mysql服务器列表中获取一个mysql url
	 * @param seqName
	 * @return
	 */
	private static String getMysqlUrl(String seqName) {
		// A quick "" for an empty list; the locked block checks emptiness again because the list
		// may shrink in between.
		if(dbUrls.size() < 1) {
			return "";
		}
		// The per-name lock is only created here, not held; createSeqQueue and the filler threads
		// use it.
		byte[] lock = (byte[])seqLockMap.get(seqName);
		if(lock == null) {
			synchronized(seqLockMap) {
				lock = (byte[])seqLockMap.get(seqName);
				if(lock == null) {
					lock = new byte[0];
					seqLockMap.put(seqName, lock);
				}
			}
		}
		
		String url;
		synchronized(dbUrls) {
			Integer round = (Integer)seqRoundMap.get(seqName);
			if(round == null) {
				round = new Integer(0);
			}
			// Example: with dbUrls [A,B,C], successive calls return A, B, C, A; if C is removed
			// while round is 2, the next call sees 2 >= 2 and returns A.
			if(round.intValue() >= dbUrls.size()) {
				round = new Integer(0);
			}
			url = dbUrls.isEmpty() ? "" : (String)dbUrls.get(round);
			round = round.intValue() + 1;
			seqRoundMap.put(seqName, round);//保存下一步使用的地址序号
 		}
		return url;
	}
	
	/**
	 * 生产(获取)mysql environment的全局唯一id序列号（需要有sequenceName对应的table） 
        CREATE TABLE `t_tickets_global` (
  `id` int(11) unsigned NOT NULL auto_increment,
  `stub` char(1) NOT NULL default '',
  PRIMARY KEY  (`id`),
  UNIQUE KEY `stub` (`stub`)
) ENGINE=MyISAM
	 * 	
	 * @param sequenceName
	 * @param conn
	 */
	private static long createSequenceByMysql(String sequenceName, Connection conn) {
		if(conn == null) {
			return -1L;
		}
		// Only identifier-like names are put into the SQL text, so a name such as "t x" or "t;x"
		// returns -1 without running a query.
		if(sequenceName == null || !sequenceName.matches("[A-Za-z0-9_$.]+")) { //表名只允许标识符字符
			return -1L;
		}
		// REPLACE on the unique stub 'a' deletes and reinserts the single row, drawing a new
		// auto-increment id each time, so the table stays at one row; LAST_INSERT_ID then reads
		// that id.
		String sql1 = "REPLACE INTO " + sequenceName + " (stub) VALUES ('a')";
		String sql2 = "SELECT LAST_INSERT_ID()";
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			stmt.execute(sql1);  
			rs = stmt.executeQuery(sql2);
			if(rs.next()) {
				return rs.getLong(1);
			}
			return -1L;
		} catch(Exception e) {
			// Any SQL error maps to -1, the same signal callers treat as an unusable address.
			e.printStackTrace();
			return -1L;
		} finally {
			if(rs != null) {try {rs.close();} catch(SQLException e) {e.printStackTrace();} rs = null;}
			if(stmt != null) {try {stmt.close();} catch(SQLException e) {e.printStackTrace();} stmt = null;}
		}
	}
	
	//直接使用mysqlURL 获取全局唯一id
	private static long createSequenceByMysql(String sequenceName, String url) {
		if(sequenceName == null || !sequenceName.matches("[A-Za-z0-9_$.]+")) { //表名只允许标识符字符
			return -1L;
		}
		// Unlike the overload above, this one opens, uses and closes its own connection to get a
		// single value.
		Connection conn = getConnection(DEFAULD_MYSQL_DRIVER_NAME, url);
		if(conn == null) {
			return -1L;
		}
		String sql1 = "REPLACE INTO " + sequenceName + " (stub) VALUES ('a')";
		String sql2 = "SELECT LAST_INSERT_ID()";
		
		ResultSet rs = null;
		Statement stmt = null;
		long seqValue;
		try {
			// With autocommit off, the REPLACE is committed before the SELECT; both run on the
			// same connection, so LAST_INSERT_ID still reports the new id.
			conn.setAutoCommit(false);
			stmt = conn.createStatement();
			stmt.execute(sql1);
			conn.commit();
			rs = stmt.executeQuery(sql2);
			if(rs.next()) {
				seqValue = rs.getLong(1);
			} else {
				return -1;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return -1L;
		} finally {
			if(rs != null) {try { rs.close(); } catch(SQLException e) {e.printStackTrace(); } rs = null;}
			if(stmt != null) {try { stmt.close(); } catch(SQLException e) {e.printStackTrace(); } stmt = null;}
		    // Closes the connection in every case after it was opened, including the early -1 when
		    // no row is returned.
		    if(conn != null) { try { conn.close(); conn = null; } catch(SQLException e) {e.printStackTrace();}; }
		}
		
		return seqValue;
	}
	
	protected static Connection getConnection(String driverName, String url) {
		if(logger.isDebugEnabled()) {
			logger.debug("getConnection: driverName:" + driverName + ",url:" + maskUrl(url));
		}
		try {
			// Loads and instantiates the driver class on every call; any failure, such as a
			// missing driver or a refused connection, is logged with the masked URL and turns into
			// null.
			java.lang.Class.forName(driverName).newInstance();
	        return DriverManager.getConnection(url);
		} catch(Exception e) {
			logger.error("getConnection fail: driverName:" + driverName + ",url:" + maskUrl(url), e);
			e.printStackTrace();
			return null;
		}
	}
	
	//日志中隐藏连接地址里的账号密码
	private static String maskUrl(String url) {
		if(url == null) {
			return null;
		}
		String masked = url;
		int query = masked.indexOf('?');
		if(query >= 0) {
			masked = masked.substring(0, query) + "?***";
		}
		int scheme = masked.indexOf("//");
		int at = masked.lastIndexOf('@');
		if(scheme >= 0 && at > scheme) {
			masked = masked.substring(0, scheme + 2) + "***" + masked.substring(at);
		}
		return masked;
	}
	
	/**
	 * 【方法名：nextId】
	 * 【描述：生成唯一全局id，失败返回-1】 
	 * @return long
	 */
	public static synchronized long nextId() {
		// Synchronized on the class, so calls are serialized; the result is -1 while idWorker is
		// null.
		return idWorker == null ? -1 : idWorker.nextId();
	}
	
	/**
	 * 下一毫秒
	 *
	 * @param lastTimestamp 上次生成ID的时间截
	 * @return 当前时间戳
	 */
	private static long tilNextMillis(final long lastTimestamp) {
		// Spins until the clock passes lastTimestamp: with lastTimestamp 1000 and the clock at
		// 1000, it loops until it reads 1001.
		long timestamp = timeGen();
		while(timestamp <= lastTimestamp) {
			timestamp = timeGen();
		}
		return timestamp;
	}

	/**
	 * 返回以毫秒为单位的当前时间
	 * @return 当前时间(毫秒)
	 */
	private static long timeGen() {
		return System.currentTimeMillis();
	}

	/**
	 * 读取classpath下的id.properties配置
	 * @return
	 */
	private static Properties getIdProperties() {
		InputStream is = null;
		try {
         // Looked up at the classpath root, so the file is found in a directory or inside a jar;
         // if it is absent, the method returns null.
         URL url = IdGenerator.class.getResource("/id.properties");
         if(url == null) {
        	 return null;
         }
         try {
           is = url.openStream(); //也可读jar包内的配置
         } catch(UnsupportedEncodingException ex) {
        	 ex.printStackTrace();
         }
         Properties properties = new Properties();
         try {
          // A load error is printed and the Properties, possibly partly filled, are still
          // returned.
          properties.load(is);
         } catch (IOException e) {
          e.printStackTrace();
         }
         return properties;
		} catch (IOException e) {
			// Open failures other than UnsupportedEncodingException reach this catch and yield
			// null.
			e.printStackTrace();
			return null;
		} finally {
			if(is != null) {
				try {
					is.close();//关闭流
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	// ============================= test  ================================
	public static void main(String[] args) {
		
			// Manual test: one thread makes 800000 ids, records each in a map and stops at the
			// first duplicate, then prints the rate; main also fetches 100 values from
			// t_tickets_userid, 30 ms apart.
			final ConcurrentHashMap map = new ConcurrentHashMap(10000000);
			
			System.out.println(createId());
			System.out.println(nextId());

			//并发线程
			for(int i = 0; i < 1; i++) {
				final Thread thread = new Thread() {
					public void run() {
						long bTime = System.currentTimeMillis();
						long count = 800000;
						for(int i = 0; i < count; i++) {
							long id = nextId();
							if(id == -1) {
								System.out.println("nextId失败");
							} else {
								if(map.containsKey(id)) {
									System.out.println("nextId重复:" + id);
									return;
								}
								map.put(id, id);
							}
						}
						// Math.max avoids a division by zero when less than 1 ms has elapsed.
						System.out.println("r/s: " + (count * 1000 / Math.max(1, System.currentTimeMillis() - bTime)));
					}
				};
				thread.start();
			}
		
		for(int i = 0; i < 100; i++) {
			long seq = createSequenceFromMysql("t_tickets_userid");
			System.out.println(seq);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
