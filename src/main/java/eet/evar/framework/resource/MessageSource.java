package eet.evar.framework.resource;

import java.util.Locale;

/** 
 * Interface of Message Source 
 */

public interface MessageSource {

	/**
     * Get message by resource bundle
     * @param key
     * @param args
     * @param locale
     * @return
     */
    public String getMessage(String key, String[] args, Locale locale);

    /**
     * Get message by resource bundle
     * @param key
     * @return
     */
    public String getMessage(String key);
}
