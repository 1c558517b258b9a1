/*
 * Builds empty message frames, heads and bodies, and assembles a failure reply frame from a
 * request frame plus an error code. It also keeps one lazily created shared instance, although the
 * builder methods are static and need no instance.
 */
package eet.evar.net.messagepkg;

public class MessageFactory {
    //--------------------------------------------------------------------------
    // field
    //--------------------------------------------------------------------------

    // static
    private static MessageFactory messageFactory;   //static unique instance

    // lock for double-checked creation of the instance
    private static byte[] lock = new byte[0];

    //----------------------------------------------------------------------------------
    // static method
    /**
     * create unique instance
     */
    //----------------------------------------------------------------------------------
    public static MessageFactory instance() {
        // The outer null check skips the lock once the instance exists, and the inner check under
        // the lock keeps two racing first callers from each creating one.
        if (messageFactory == null) {
            synchronized (lock) {
                if (messageFactory == null) {
                    messageFactory = new MessageFactory();
                }
            }
        }
        
        return(messageFactory);
    }

    public static MessageFrame createMessageFrame() {
        return(new MessageFrame());
    }

    public static MessageHead createMessageHead() {
        return(new MessageHead());
    }

    public static MessageBody createMessageBody() {
        return(new MessageBody());
    }

    /**
     *  create  interface execute   fail message frame  , for server 
     * @return message frame
     */
    public static MessageFrame createEMTPFailure(MessageFrame srcMsgFrame,int errorCode) {

        MessageFrame msgFrame   = null;
        MessageHead msgHead     = null;
        MessageBody msgBody     = null; 
        
        // With no request frame there is nothing to answer, so null is returned instead of a
        // frame.
        if (srcMsgFrame == null) {
            return(null);
        }

        msgFrame    = createMessageFrame();
        msgHead     = createMessageHead();
        msgBody     = createMessageBody();
        
        // CID and sequence are copied from the request head so the reply matches it, and the
        // message ID is turned into its response form by Command.createRespCommandID.
        msgHead.setCID(srcMsgFrame.getMessageHead().getCID());
        msgHead.setMessageIDStr(Command.createRespCommandID(srcMsgFrame.getMessageHead().getMessageIDStr()));
        msgHead.setMessageSeq(srcMsgFrame.getMessageHead().getMessageSeq());
        // The error code is carried as decimal text, for example 404 becomes "404".
        msgBody.setMessageInfo(Integer.toString(errorCode));
        
        msgFrame.setMessageHead(msgHead);
        msgFrame.addMessageBody(msgBody);
        
        return(msgFrame);

    }

    /**
     * return instanced status 
     * @return true  or false
     */
    private boolean isInstanced() 
    {
		// Reports whether instance() has already created the shared factory.
		if(messageFactory != null) {
			return true;
		} else {
			return false;
		}
    }
}
