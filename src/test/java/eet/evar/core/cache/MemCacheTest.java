/*
 * Benchmarks two Cache implementations against one memcached server: each run starts threadNum
 * worker threads that each put productNum keys and then read them back, timing both phases per
 * thread. testPerformanceX and testPerformanceWhalin run the same steps on MemCacheX and
 * MemCacheWhalin; main and testPerformance call them in turn. Each run returns its results only
 * through the static fields putBen, getBen and getFail, so callers zero those fields before a run
 * and copy them out right after it. Workers share the static cache and timing arrays and count
 * down putThreadNum, which the calling thread polls, so runs must not overlap.
 */
package eet.evar.core.cache;

import eet.evar.tool.Logger;

import java.util.Date;

import junit.framework.TestCase;

import org.junit.Test;

public class MemCacheTest extends TestCase {
	/**
	 * Cache under test in the current run; every worker thread reads this static, which is why
	 * only one run can be active at once.
	 */
	static Cache cache = null;
	/**
	 * Per-thread put and get times in ms, indexed by the worker's numeric thread name; each run
	 * reallocates them with threadNum slots.
	 */
	static long[] putTimeAry = null; 
	static long[] getTimeAry = null;
	/**
	 * Per-thread count of gets that returned null; a slot stays 0 if its worker threw before
	 * reaching the end of its get loop.
	 */
	static long[] getFailAry = null;
	// 未结束的工作线程数，由各线程在结束时递减
	static volatile int putThreadNum = 0;

	/**
	 * Put throughput of the latest run in operations per second, stored when the run finishes.
	 */
	static long putBen;// put基准和数

	static long getBen;// get基准和数

	/**
	 * Total failed gets of the latest run, summed over all threads rather than averaged.
	 */
	static long getFail;// get失败和数

	/*
	 * （非 Javadoc）
	 *
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * （非 Javadoc）
	 *
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Runs runTimes1 outer rounds. Each outer round runs both implementations runTimes times with
	 * 64 threads, averages the per-run results into the ...XP and ...WhalinP arrays, and then
	 * prints one table per implementation.
	 */
	public static void main(String[] args) {
		Logger.instance();
		
        // Server address in ip:port form, read from the memcached.servers system property with a
        // local default.
        String hosts = System.getProperty("memcached.servers", "127.0.0.1:11211");
        
        long num = 10000;//每个线程执行的次数
		int runTimes = 1;//单个线程数下测试次数
		int runTimes1 = 1;//多个线程数下测试次数
		
        // One averaged result per outer round, indexed by j.
        long[] putBenXP = new long[runTimes1];
        long[] getBenXP = new long[runTimes1];
        long[] getFailBenXP = new long[runTimes1];
        
        long[] putBenWhalinP = new long[runTimes1];
        long[] getBenWhalinP = new long[runTimes1];
        long[] getFailBenWhalinP = new long[runTimes1];
        
        try {
        	for(int j=0; j<runTimes1; j++){
        		int threadNum = 64;//线程数
        		
        		long[] putBenX = new long[threadNum];
                long[] getBenX = new long[threadNum];
                long[] getFailBenX = new long[threadNum];
                
                long[] putBenWhalin = new long[threadNum];
                long[] getBenWhalin = new long[threadNum];
                long[] getFailBenWhalin = new long[threadNum];
				
                for(int i=0; i<runTimes; i++){
                	// The run overwrites these statics, so they are zeroed before each call and
                	// copied out right after it.
                	putBen = 0;// put基准和数

                	getBen = 0;// get基准和数

                	getFail = 0;// get失败和数
                	
                	// A fresh instance is created for each run; nothing is returned, and results
                	// come back through the static fields.
                	new MemCacheTest().testPerformanceX(hosts, threadNum, num);
        			
        			putBenX[i] = putBen;
        			getBenX[i] = getBen;
        			getFailBenX[i] = getFail;
        			
        			putBen = 0;// put基准和数

                	getBen = 0;// get基准和数

                	getFail = 0;// get失败和数
                	
        			new MemCacheTest().testPerformanceWhalin(hosts, threadNum, num);
        			
        			putBenWhalin[i] = putBen;
        			getBenWhalin[i] = getBen;
        			getFailBenWhalin[i] = getFail;
        		}
                
                System.out.println("测试结果："+"线程数："+threadNum+"，每线程put/get次数："+num+"，测试轮数："+runTimes);
                long putBen1=0;
                long getBen1=0;
                long getFail1=0;
                // Integer averages over the rounds; for example, runTimes 2 with put rates 300000
                // and 310001 gives 305000.
                for(int i=0; i<runTimes; i++){
                	putBen1+=putBenX[i];
                	getBen1+=getBenX[i];
                	getFail1+=getFailBenX[i];
                }
                System.out.println("MemcachedX："+"put="+putBen1/runTimes+"，get="+getBen1/runTimes);
                
                putBenXP[j] = putBen1/runTimes;
            	getBenXP[j] = getBen1/runTimes;
            	getFailBenXP[j] = getFail1/runTimes;
                
                putBen1=0;
                getBen1=0;
                getFail1=0;
                for(int i=0; i<runTimes; i++){
                	putBen1+=putBenWhalin[i];
                	getBen1+=getBenWhalin[i];
                	getFail1+=getFailBenWhalin[i];
                }
                System.out.println("putBenWhalin："+"put="+putBen1/runTimes+"，get="+getBen1/runTimes);
                
                putBenWhalinP[j] = putBen1/runTimes;
            	getBenWhalinP[j] = getBen1/runTimes;
            	getFailBenWhalinP[j] = getFail1/runTimes;
        	}
        	
        } catch (Exception e) {
            // An exception from a run, such as ArithmeticException from a zero average time, ends
            // all remaining rounds here. The tables below still print, with 0 for rounds not
            // reached.
            e.printStackTrace();
        }

        System.out.println("++++++++++++++++++++++++++++++++++++++++++++++");
        
        System.out.println("XMemcached："+"每线程put/get次数："+num+"，测试轮数："+runTimes);
        for(int j = 0; j<runTimes1; j++){
        	System.out.println("线程数"+"\t"+"put(TPS)"+"\t"+"get(TPS)"+"\t"+"get(成功率)");
            // The first column is computed as 2^(j+2), which is 4 for j=0. The rate is evaluated
            // left to right in long arithmetic. With 10 failures and num 10000, 1000/10000
            // truncates to 0, which gives 100%.
            System.out.println((int)(Math.pow(2, j+2))+"\t"+putBenXP[j]+"\t\t"+getBenXP[j]+"\t\t"
            		+(100-(getFailBenXP[j]*100)/num*runTimes*(int)(Math.pow(2, j+2)))+"%");
        }
		
        System.out.println("MemCacheWhalin："+"每线程put/get次数："+num+"，测试轮数："+runTimes);
        for(int j = 0; j<runTimes1; j++){
        	System.out.println("线程数"+"\t"+"put(TPS)"+"\t"+"get(TPS)"+"\t"+"get(成功率)");
            System.out.println((int)(Math.pow(2, j+2))+"\t"+putBenWhalinP[j]+"\t\t"+getBenWhalinP[j]+"\t\t"
            		+(100-(getFailBenWhalinP[j]*100)/num*runTimes*(int)(Math.pow(2, j+2)))+"%");
        }
        
        System.out.println("++++++++++++++++++++++++++++++++++++++++++++++");		
	}
	
	/**
	 * Same comparison as main, but the server, thread count, operations per thread and round count
	 * come from args, and failure counts are not reported.
	 */
	public void testPerformance(String args[]) {

        Logger.instance();
        
        int threadNum = 4;// 并发线程数
        long num = 10000;
        int runTimes = 1;//测试轮数
        
        System.out.println(args.length);
        // With fewer than four arguments, only a warning is logged and nothing runs.
        if(args.length<4){
        	Logger.warnLog("参数错误，use：第一个参数是memcached服务器地址（ip:port），"
        			+ "第二个参数是线程数量，第三个参数是每线程的set/get数量，第四个参数测试轮数");
        	return;
        }
        String hosts = args[0];
        // Non-numeric arguments throw NumberFormatException here, and it is not caught.
        threadNum = Integer.parseInt(args[1]);
        num = (long)Integer.parseInt(args[2]);
        runTimes = Integer.parseInt(args[3]);
        
        // 每轮一个结果
        long[] putBenX = new long[runTimes];
        long[] getBenX = new long[runTimes];
        long[] putBenWhalin = new long[runTimes];
        long[] getBenWhalin = new long[runTimes];

        for(int i=0; i<runTimes; i++){
        	putBen = 0;// put基准和数

        	getBen = 0;// get基准和数
        	
        	new MemCacheTest().testPerformanceX(hosts, threadNum, num);
			
			putBenX[i] = putBen;
			getBenX[i] = getBen;
			
			putBen = 0;// put基准和数

        	getBen = 0;// get基准和数
        	
			new MemCacheTest().testPerformanceWhalin(hosts, threadNum, num);
			
			putBenWhalin[i] = putBen;
			getBenWhalin[i] = getBen;
		}
        
        System.out.println("测试结果："+"线程数："+threadNum+"，每线程put/get次数："+num+"，测试轮数："+runTimes);
        long putBen1=0;
        long getBen1=0;
        for(int i=0; i<runTimes; i++){
        	putBen1+=putBenX[i];
        	getBen1+=getBenX[i];
        }
        System.out.println("MemcachedX："+"put="+putBen1/runTimes+"，get="+getBen1/runTimes);
        
        putBen1=0;
        getBen1=0;
        for(int i=0; i<runTimes; i++){
        	putBen1+=putBenWhalin[i];
        	getBen1+=getBenWhalin[i];
        }
        System.out.println("putBenWhalin："+"put="+putBen1/runTimes+"，get="+getBen1/runTimes);
	
	}
	
	/**
	 * 测试性能（XMemcached）
	 * 
	 */
	public void testPerformanceX(String hosts, int threadNum, long num) {
		Logger.instance();
		
		String keyPrefix = "PerformanceTestKey";

		String valuePrefix = "PerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValue";
		
		int productThreadNum = threadNum;// 并发线程数

		// The countdown must be set before any worker starts; otherwise the wait loop could see 0
		// and stop early.
		putThreadNum = threadNum;// 并发线程数
		
		putTimeAry = new long[productThreadNum]; 
		getTimeAry = new long[productThreadNum];
		getFailAry = new long[productThreadNum];
		
		final long productNum = num;// 每并发线程的set/get数量 
		
		String host = System.getProperty("memcached.servers", "127.0.0.1:11211");
		
		long sleepTime = 5000; // 每轮休眠时间

		long putTime = 0;// 每轮的set时间和
		long getTime = 0;// 每轮的get时间和
		long getFailNum = 0;// get失败次数

		// 初始化标志
		putTime = 0;// 每轮的set时间和
		getTime = 0;// 每轮的get时间和

		// The implementation is configured through its own setters, then init() and reset() run
		// before any worker starts.
		cache = new MemCacheX();
		((MemCacheX) cache).setServers(new String[]{hosts});
		((MemCacheX) cache).setWeights(new Integer[]{1});
		cache.setRefreshPeriod(3600);
		cache.init();
		// Flushing all entries first means a get can only hit a key written during this run.
		cache.reset();

		Logger.infoLog("MemCacheX：cache size="+cache.size());
		
		// 执行并发
		for (int i = 0; i < productThreadNum; i++) {
			final int j = i;
			putTimeAry[i] = 0;
			getTimeAry[i] = 0;
			getFailAry[i] = 0;
			
			// The thread name is its loop index, for example "3", which the worker parses back to
			// pick its slot in the shared arrays.
			new Thread(j+""){
				public void run(){
					
					long putTime_x = 0;
					long getTime_x = 0;
					// Starts at the full get count and drops by one per non-null result: 10000
					// gets with 9990 hits leave 10.
					long getFailNum_x = productNum;//get失败次数初始化为全量次数
					
					// 执行写（写数据）
					try {
						
						long startTime = System.currentTimeMillis();
						for (int i = 0; i < productNum; i++) {
							
							// Keys are built from the thread id and the loop index, and the
							// explicit expiry is a Date of 36,000,000 ms, which is ten hours.
							cache.putInCache("PerformanceTestKey"+Thread.currentThread().getId()+i, 
									"PerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValue"
									+Thread.currentThread().getId()+i, new Date(36000000));
						}
						putTime_x = System.currentTimeMillis() - startTime;
						// Each worker writes only its own slot, so the arrays need no locking.
						putTimeAry[Integer.parseInt(Thread.currentThread().getName())] = putTime_x;// 结果放入全局变量
						
						Logger.warnLog("MemCacheX：thread["+Thread.currentThread().getName()+"]："
								+"put done："
								+"put "+productNum+"次，耗时："+(System.currentTimeMillis() - startTime)
								);
						
						// 执行读（读数据）
						startTime = System.currentTimeMillis();
						
						for (int i = 0; i < productNum; i++) {
							
							Object result = cache.getFromCache("PerformanceTestKey"+Thread.currentThread().getId()+i);
							if(result !=null){
								getFailNum_x--;//取到，失败次数减一
							}
						}
						
						getFailAry[Integer.parseInt(Thread.currentThread().getName())] = getFailNum_x;
						
						getTime_x = System.currentTimeMillis() - startTime;
						getTimeAry[Integer.parseInt(Thread.currentThread().getName())] = getTime_x;// 结果放入全局变量
						Logger.warnLog("MemCacheX：thread["+Thread.currentThread().getName()+"]："
								+"get done："
								+"get "+productNum+"次，耗时："+(System.currentTimeMillis() - startTime)
								);

					} catch (Exception e) {

						e.printStackTrace();
					} finally{
						// The decrement runs in finally, so a worker that throws still counts as
						// finished; the lock serializes the read-modify-write on the volatile
						// counter.
						synchronized (MemCacheTest.class) {
							putThreadNum--;
						}
					}
				
				}
			}.start();
		}
		
		// 等待所有生产线程set/get完成
		while (true) {

			// The field is volatile, so this poll sees decrements made by the workers; it rechecks
			// every 20 ms.
			if (putThreadNum == 0) {// 所有线程执行完毕
				break;
			}
			
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		//MemCacheX
		putTime = 0;// 每轮的set时间和
		getTime = 0;// 每轮的get时间和
		getFailNum = 0;// get失败次数
		
		// 汇总put/get时间，取平均时间
		for(int i = 0; i<productThreadNum; i++){
			putTime = putTime + putTimeAry[i];
			getTime = getTime + getTimeAry[i];
			getFailNum = getFailNum + getFailAry[i];
		}
		
		// Per-thread average time in ms. With 64 threads each taking 2000 ms, the average is 2000.
		putTime = putTime/productThreadNum;
		getTime = getTime/productThreadNum;

		// Total operations per second: 10000 * 64 * 1000 / 2000 = 320000. An average of 0 ms makes
		// this division throw ArithmeticException.
		putBen =  productNum * productThreadNum * 1000 / putTime;// put基准和数

		getBen =  productNum * productThreadNum * 1000 / getTime;// get基准和数
		
		getFail = getFailNum;// get计数器
		
		Logger.warnLog("MemCacheX：thread["+Thread.currentThread().getName()+"]："
				+"done："
				+"put "+productNum * productThreadNum+"次，耗时："+putTime
				+"，"+productNum * productThreadNum * 1000 / putTime
				+"次/秒"
				+"，"
				+"get "+productNum * productThreadNum+"次，耗时："+getTime
				+"，"+productNum * productThreadNum * 1000 / getTime
				+"次/秒"
				);
		
		// The cache is shut down before the pause so the next run starts with its own connections.
		cache.destroy();
		
		// 休眠一段时间执行下一轮
		try {
			// A 5-second pause separates this run from the next one.
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The counter is restored to the thread count once the run completes.
		putThreadNum = productThreadNum;
	}
	
	/**
	 * 测试性能（MemCacheWhalin）
	 * 
	 */
	@Test
	public void testPerformanceWhalin(String hosts, int threadNum, long num) {
		Logger.instance();
		
		String keyPrefix = "PerformanceTestKey";

		String valuePrefix = "PerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValue";
		
		int productThreadNum = threadNum;// 并发线程数

		// Countdown of live workers, set before any worker starts, as in testPerformanceX.
		putThreadNum = threadNum;// 并发线程数
		
		putTimeAry = new long[productThreadNum]; 
		getTimeAry = new long[productThreadNum];
		getFailAry = new long[productThreadNum];
		
		final long productNum = num;// 每并发线程的set/get数量 
		
		long sleepTime = 5000; // 每轮休眠时间

		long putTime = 0;// 每轮的set时间和
		long getTime = 0;// 每轮的get时间和
		long getFailNum = 0;// get失败次数

		// Same sequence as testPerformanceX, but MemCacheWhalin builds its connection pool from
		// the single host with weight 1.
		cache = new MemCacheWhalin();
		((MemCacheWhalin) cache).setServers(new String[]{hosts});
		((MemCacheWhalin) cache).setWeights(new Integer[]{1});
		// MemCacheWhalin keeps only positive periods, and it uses the period only in the
		// two-argument putInCache; the workers call the three-argument form, which passes their
		// own expiry.
		cache.setRefreshPeriod(3600);
		// MemCacheWhalin configures and initializes the shared SockIOPool only when that pool
		// reports it is not yet initialized.
		cache.init();
		cache.reset();

		// MemCacheWhalin.size() always returns 0, so this log line does not reflect the number of
		// stored entries.
		Logger.infoLog("MemCacheWhalin：cache size="+cache.size());
		
		// 执行并发
		for (int i = 0; i < productThreadNum; i++) {
			final int j = i;
			putTimeAry[i] = 0;
			getTimeAry[i] = 0;
			getFailAry[i] = 0;
			
			new Thread(j+""){
				public void run(){
					
					long putTime_x = 0;
					long getTime_x = 0;
					long getFailNum_x = productNum;//get失败次数初始化为全量次数
					
					// 执行写（写数据）
					try {
						
						long startTime = System.currentTimeMillis();
						for (int i = 0; i < productNum; i++) {
							
							// Each put goes to MemcachedClient.set with the explicit Date expiry.
							cache.putInCache("PerformanceTestKey"+Thread.currentThread().getId()+i, 
									"PerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValuePerformanceTestValue"
									+Thread.currentThread().getId()+i, new Date(36000000));
						}
						putTime_x = System.currentTimeMillis() - startTime;
						putTimeAry[Integer.parseInt(Thread.currentThread().getName())] = putTime_x;// 结果放入全局变量
						
						Logger.warnLog("MemCacheWhalin：thread["+Thread.currentThread().getName()+"]："
								+"put done："
								+"put "+productNum+"次，耗时："+(System.currentTimeMillis() - startTime)
								);
						
						// 执行读（读数据）
						startTime = System.currentTimeMillis();
						
						for (int i = 0; i < productNum; i++) {
							Object result = cache.getFromCache("PerformanceTestKey"+Thread.currentThread().getId()+i);
							if(result !=null){
								getFailNum_x--;//取到，失败次数减一
							}
						}
						
						getFailAry[Integer.parseInt(Thread.currentThread().getName())] = getFailNum_x;
						
						getTime_x = System.currentTimeMillis() - startTime;
						getTimeAry[Integer.parseInt(Thread.currentThread().getName())] = getTime_x;// 结果放入全局变量
						Logger.warnLog("MemCacheWhalin：thread["+Thread.currentThread().getName()+"]："
								+"get done："
								+"get "+productNum+"次，耗时："+(System.currentTimeMillis() - startTime)
								);

					} catch (Exception e) {

						e.printStackTrace();
					} finally{
						// Decremented in finally under the class lock, so the polling loop below
						// ends even if a worker fails.
						synchronized (MemCacheTest.class) {
							putThreadNum--;
						}
					}
				
				}
			}.start();
		}
		
		// 等待所有生产线程set/get完成
		while (true) {

			// Polls every 20 ms until every worker has counted itself out.
			if (putThreadNum == 0) {// 所有线程执行完毕
				break;
			}
			
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		putTime = 0;// 每轮的set时间和
		getTime = 0;// 每轮的get时间和
		getFailNum = 0;// get失败次数
		
		// 汇总put/get时间，取平均时间
		for(int i = 0; i<productThreadNum; i++){
			putTime = putTime + putTimeAry[i];
			getTime = getTime + getTimeAry[i];
			getFailNum = getFailNum + getFailAry[i];
		}
		
		putTime = putTime/productThreadNum;
		getTime = getTime/productThreadNum;

		// Same throughput formula as testPerformanceX; a zero average time throws
		// ArithmeticException to the caller.
		putBen =  productNum * productThreadNum * 1000 / putTime;// put基准和数

		getBen =  productNum * productThreadNum * 1000 / getTime;// get基准和数
		
		getFail = getFailNum;// get计数器
		
		Logger.warnLog("MemCacheWhalin：thread["+Thread.currentThread().getName()+"]："
				+"done："
				+"put "+productNum * productThreadNum+"次，耗时："+putTime
				+"，"+productNum * productThreadNum * 1000 / putTime
				+"次/秒"
				+"，"
				+"get "+productNum * productThreadNum+"次，耗时："+getTime
				+"，"+productNum * productThreadNum * 1000 / getTime
				+"次/秒"
				);
		
		// Calls SockIOPool.shutDown() on the pool that init configured.
		cache.destroy();
		
		// 休眠一段时间执行下一轮
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
