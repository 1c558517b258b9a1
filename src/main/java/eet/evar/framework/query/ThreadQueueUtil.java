/*
 * Keeps one process-wide work queue shared through a static field: initThreadQueue creates and
 * starts it, execute hands tasks to it, close stops it and clears the field.
 */
package eet.evar.framework.query;

import eet.evar.tool.WorkQueueLL;

public class ThreadQueueUtil
{
    /**
     * 采集队列
     */
    protected static WorkQueueLL _workQueue = null;    
    
    /**
     * 描述:  初始化SQL执行工作队列
     * 
     * @param queueName 队列名称
     * @param threadNums SQL执行线程个数
     */
    public static void initThreadQueue(String queueName,int threadNums)
    {
        // A second call keeps the existing queue, so a different name or thread count is ignored.
        if(_workQueue == null)
        {
            _workQueue = new WorkQueueLL(queueName,threadNums);
        }
        if(!_workQueue.isActive())
        {
            _workQueue.startAllWorkers();
        }
    }
    
    /**
     * 描述:  关闭处理环境
     */
    public static void close()
    {
        if(_workQueue != null)
        {
            _workQueue.stopAllWorkers();
            // Clearing the field lets a later initThreadQueue build a fresh queue.
            _workQueue = null;
        }
    }
    
    /**
     * 描述: 执行工作任务
     * 
     * @param task 工作任务
     */
    public static void execute(Runnable task)
    {
        // Must run between initThreadQueue and close; otherwise _workQueue is null and this throws
        // NullPointerException.
        _workQueue.execute(task);
    }
}
