/*
 * Abstract base whose getters return an empty string or null until a subclass overrides them, plus
 * three public string constants.
 */
package eet.evar.framework.bean;

public abstract class BeanConfiguration {
    
    public String getImpl() { return ""; }
    /**
     * Returns null rather than an empty array, so callers must check for null.
     */
    public String[] getINames() { return null; }
    
    public static final String SINGLETON = "SINGLETON";
    
    public static final String UNLIMITED = "UNLIMITED";
    
    public static final String POOLED = "POOLED";
    
    public String getMethod() { return ""; }
}
