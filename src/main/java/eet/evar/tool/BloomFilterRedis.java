package eet.evar.tool;

import eet.evar.core.redis.Redis;
import eet.evar.tool.logger.LoggerFactory;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class BloomFilterRedis<E> implements IBloomFilter<E> {

    private static final eet.evar.tool.logger.Logger logger = LoggerFactory.getLogger(BloomFilterRedis.class);
    static final Charset charset = Charset.forName("UTF-8"); // encoding used to turn elements into bytes

    //bloomfilter在redis中的key
    private String key = "bloomfilter";
    //默认bloomfilter的错误率（10的-6次方）
    private float f = (float)Math.pow(10, -6);
    //默认bloomfilter元素的最大数量（2的20次方）
    private int n = (int)Math.pow(2,20);
    //真实的bitSet大小
    private int m;
    //hash函数数量
    private int k;

    public BloomFilterRedis(){

    }

    public BloomFilterRedis(String key,float f,int n){
        this.key = key;
        this.f = f;
        this.n = n;
        this.m = calcOptimalM(n,f);
        this.k = calcOptimalK(this.m,n);

        logger.info("BloomFilterRedis init: redis Key为"+key+"，错误率为"+this.f+"，最大元素数量为"+this.n+"，bitSetSize大小为"+this.m+"，hash函数数量为"+this.k);
    }


    /*
   * 初始化
   * */
    public void init(){
        this.m = calcOptimalM(n,f);
        this.k = calcOptimalK(this.m,n);

        logger.info("BloomFilterRedis init: redis Key为"+key+"，错误率为"+this.f+"，最大元素数量为"+this.n+"，bitSetSize大小为"+this.m+"，hash函数数量为"+this.k);
    }

    private Redis redis;

    private int numberOfAddedElements = 0; // number of elements actually added to the Bloom filter

    /**
     * 添加元素
     * @param element is element to add
     */
    @Override
    public void add(E element) {
        add(element.toString().getBytes(charset));
    }

    /**
     * 添加元素
     * @param bytes is byte[] to add
     */
    @Override
    public void add(byte[] bytes) {
        int[] hashes = createHashes(bytes);
        redis.setbit(key,hashes,true);
        numberOfAddedElements ++;
    }


    /**
     * 批量插入元素到Bloom filter
     * @param c is collection of elements to add
     */
    @Override
    public void addAll(Collection<? extends E> c) {
        for(E element : c)
            add(element);
    }

    /**
     * 判断是否存在
     * @param element is element to check
     * @return 返回是否存在
     */
    @Override
    public boolean contains(E element) {
        return contains(element.toString().getBytes(charset));
    }

    /**
     * 判断是否存在
     * @param bytes is byte[] to check
     * @return 返回是否存在
     */
    @Override
    public boolean contains(byte[] bytes) {
        return containsWithPipe(bytes);
    }

    /**
     * Remove a bloomFilter
     */
    @Override
    public void clear() {
        redis.delete(key);
        numberOfAddedElements = 0;
    }

    @Override
    public int count(){
        return numberOfAddedElements;
    }

    /**
     * Set the redis
     * @param redis is the redis
     */
    public void setRedis(Redis redis) {
        this.redis = redis;
    }

    /**
     * Get the key
     * @return Returns a key
     */
    public String getKey() {
        return key;
    }

    /**
     * Set the key
     * @param key is the key
     */
    public void setKey(String key) {
        this.key = key;
    }

    public int getNumberOfAddedElements() {
        return numberOfAddedElements;
    }

    public float getF() {
        return f;
    }

    public void setF(float f) {
        this.f = f;
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    /**
     * 在管道的模式下查询bloomfilter
     * @param bytes
     * @return
     */
    private boolean containsWithPipe(byte[] bytes){
        int[] hashes = createHashes(bytes);
        return redis.getbit(key,hashes);
    }

    private int[] createHashes(final byte[] key) {
        return hashMethod.getHashFunction().hash(key, m, k);
    }

    private HashProvider.HashMethod hashMethod = HashProvider.HashMethod.Murmur3;
    private int calcOptimalM(int elementsNumber, float errorRate){
        return (int) Math.ceil(elementsNumber * (Math.log(errorRate) / Math.log(0.6185)));
    }

    private int calcOptimalK(int bitSize, int elementsNumber){
        return (int) Math.ceil(Math.log(2) * (bitSize / elementsNumber));
    }
    static final String hashName = "MD5";
    static final MessageDigest digestFunction;
    static {
        MessageDigest tmp;
        try {
            tmp = java.security.MessageDigest.getInstance(hashName);
        } catch (NoSuchAlgorithmException e) {
            tmp = null;
        }
        digestFunction = tmp;
    }
}
