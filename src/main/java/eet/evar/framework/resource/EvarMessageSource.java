/*
 * Resolves message keys to text through a Spring ResourceBundleMessageSource whose basename is
 * chosen on every call. getMessage(key, args, locale) reads the basename from the
 * MessageSourceConf entry of the ConfigureFile configuration. When that entry is null or empty it
 * falls back to getMsgFileFromClassPath. It returns the key itself when no basename is found, when
 * the lookup throws, or when the lookup yields null. The one-argument overload passes no arguments
 * and a null locale.
 */
package eet.evar.framework.resource;

import eet.evar.res.SysConfiguration;
import eet.evar.tool.Logger;
import eet.evar.tool.filepkg.OptFile;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;

import org.springframework.context.support.ResourceBundleMessageSource;

/** 
 * Evar Framework Message Source 
 */

public class EvarMessageSource implements MessageSource {
    /**
     * Shared by the directory filter and the class-loader probe.
     */
    private static String MESSAGE_FILE_BASENAME = "evarmessages";

    /*
     * @see eet.evar.framework.resource.MessageSource#getMessage(java.lang.String, java.lang.String[], java.util.Locale)
     */
    public String getMessage(String key, String[] args, Locale locale) {

        // Read the message source setting from the system configuration
        String messageFile = SysConfiguration.getParamFromCfg("ConfigureFile", "MessageSourceConf");
        if (messageFile == null || messageFile.equals("")) {
            messageFile = this.getMsgFileFromClassPath();
        }
        if (messageFile == null || messageFile.equals("")) {
            Logger.warnLog("MessageSource is invalid");
            return key;
        }

        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        if (Logger.isDebugEnabled()) {
            Logger.debugLog("System message file " + messageFile);
        }

        messageSource.setBasename(messageFile);
        try {
            String message = messageSource.getMessage(key, args, locale);
            if (null != message) {
                return message;
            } else {
                return key;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return key;
        }
    }

    /*
     * @see eet.evar.framework.resource.MessageSource#getMessage(java.lang.String)
     */
    public String getMessage(String key) {
        try {
            return getMessage(key, (String[]) null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns a basename, not a path, or "" when nothing matches. A classpath directory holding,
     * for example, evarmessages_en.properties yields plain "evarmessages", which Spring resolves
     * through the class loader rather than through that directory. Jar entries fail the isDir
     * check and are skipped.
     */
    private String getMsgFileFromClassPath() {
        String sFileName = "";

        String classPath = System.getProperty("java.class.path");
        StringTokenizer stn = new StringTokenizer(classPath, System.getProperty("path.separator"));
        String filePath = "";
        File file = null;
        while (stn.hasMoreElements()) {
            filePath = (String) stn.nextElement();
            file = new File(filePath);
            if (OptFile.isDir(file)) {
                String[] fileList = file.list(new MsgFileFilter());
                if (fileList != null && fileList.length > 0) {
                	sFileName=MESSAGE_FILE_BASENAME;
                    break;
                }
            }
        }
        
        // Only the default evarmessages.properties is probed. The prefixes are tried in order
        // until one hits, giving for example "META-INF/evarmessages".
        if (sFileName.equals("")) {
            // a bundle on the classpath (a jar, WEB-INF/classes): its basename, not its file path
            String[] lvPaths = {"", "META-INF/", "eet/evar/"};
            for (int i = 0; i < lvPaths.length && sFileName.equals(""); i++) {
                URL url = Thread.currentThread().getContextClassLoader().getResource(lvPaths[i] + MESSAGE_FILE_BASENAME + ".properties");
                if (url != null) {
                    sFileName = lvPaths[i] + MESSAGE_FILE_BASENAME;
                }
            }
        }

        return sFileName;
    }

    /** 
     * filter class
     */
    private class MsgFileFilter implements FilenameFilter {
        /**
         * This is a prefix match, so any name starting with evarmessages counts, whatever its
         * extension.
         */
        public boolean accept(File dir, String name) {
            return name.startsWith(EvarMessageSource.MESSAGE_FILE_BASENAME);
        }
    }
    
}
