/*
 * Holds one protocol message as a fixed-length head plus a body laid out by a CommandStruct, built
 * either from an outgoing Instruct or by reading one frame off an EMTISocket. Each path takes the
 * CommandStruct for the message ID from a given structure or config, else from the static config
 * set by setCommandStructConfig, then sets the head, adds the body and copies the argument count,
 * response flag and user type from the structure. getMsgPackageBybyte serializes head and body for
 * sending, and getInstruct turns a received frame back into an Instruct. Frames from the
 * no-argument constructor or a null Instruct stay empty until a head and body are set.
 */
package eet.evar.net.messagepkg;

import eet.evar.base.ExceptionProto;
import eet.evar.net.Parameter;
import eet.evar.net.socket.EMTISocket;
import eet.evar.net.socket.EMTISocketException;
import eet.evar.net.socket.EMTISocketReadException;
import eet.evar.net.socket.SocketMonitorThread;

import java.util.Vector;

/*
 ****************************************************************************
 * class name:MessageFrame
 ****************************************************************************
 *
 * description: message package. a message frame includes a head (fixed 
 * length, 20 bytes) and a body (variable length).
 *
 ****************************************************************************
 */
public class MessageFrame
{
	private MessageHead		_MessageHead = null;
	/**
	 * Every body passed to addMessageBody, created on the first add.
	 */
	private Vector			messageBodyList = null; //useful for muti body
	/**
	 * The first body added; getMsgBodyByString, getMsgBodyBybyte and getInstruct read only this
	 * one.
	 */
	private MessageBody	 	_MessageBody = null;
	/**
	 * Layout of the current message; its command length goes into the head and sizes the
	 * serialized buffer.
	 */
	private CommandStruct		_CmdStruct = null;
	private Instruct			_Instruct = null; 
	/**
	 * Set only by the socket constructors; keep-alive replies go back through it.
	 */
	private EMTISocket		_EMTISocket = null;
	private int				_iMsgUserType = 0;
	private int				_iMsgArgNums = 0;
	private String				_sServiceID = "";
	private int                       _iRespFlag = 0;
	/**
	 * Shared by all frames; lookups that get no structure or config call it directly, so it must
	 * be set before them.
	 */
	private static ICommandStructConfig _cmdStructConfig = null;

	/** set the CommandStruct config of the one-argument constructors */
	public static void setCommandStructConfig(ICommandStructConfig aCmdStructConfig) {
		_cmdStructConfig = aCmdStructConfig;
	}

	/*** construct empty frame ***/
	public MessageFrame() {
	}

	/**
	 * construct frame for MQ Instruct
	 */  
	public MessageFrame(Instruct aInstruct)
		throws MessageFrameException, NumberFormatException
	{
		// A null Instruct leaves every field unset, as the no-argument constructor does.
		if(aInstruct==null) return;

		try{
			_Instruct = aInstruct;
			// Null makes the builder look the structure up in the static config.
			packageMsgFrameByInstuct(null);
		}catch(MessageHeadException e1){
			// The cause is not chained; only its text survives behind the "MessageFrame:" prefix.
			throw new MessageFrameException("MessageFrame: "+e1);
		}catch(MessageBodyException e3){
			throw new MessageFrameException("MessageFrame: "+e3);
		}
		catch(NumberFormatException e2){
			throw new NumberFormatException("MessageFrame: "+e2);
		}
	}
	/**
	 * construct frame for MQ Instruct
	 * @throws MessageFrameException 
	 * @throws NumberFormatException 
	 */  
	public MessageFrame(Instruct aInstruct,CommandStruct cmdStruct)
	        throws MessageFrameException, NumberFormatException
	{
	    if(aInstruct==null) return;
	
	    try{
	        _Instruct = aInstruct;
	        // A null cmdStruct still falls back to the static config lookup.
	        packageMsgFrameByInstuct(cmdStruct);
	    }catch(MessageHeadException e1){
	        throw new MessageFrameException("MessageFrame: "+e1);
	    }catch(MessageBodyException e3){
	        throw new MessageFrameException("MessageFrame: "+e3);
	    }
	    catch(NumberFormatException e2){
	        throw new NumberFormatException("MessageFrame: "+e2);
	    }
	}

	/** construct frame for server socket interface stream */
	public MessageFrame(EMTISocket aEMTISocket)
		throws EMTISocketException, EMTISocketReadException,MessageFrameException
	{
		try{
			// The service ID is kept so getInstruct can stamp it on the rebuilt Instruct.
			_sServiceID = aEMTISocket.getServiceID();
			_EMTISocket = aEMTISocket;
			// Reads and parses one whole frame from the socket inside the constructor.
			packageMsgFrameByRspStream(null);
		}catch(EMTISocketReadException e){
			throw new EMTISocketReadException("MessageFrame: "+e);
		}catch(EMTISocketException e1){
			throw new EMTISocketException("MessageFrame: "+e1);
		}catch(MessageHeadException e2){
			throw new MessageFrameException("MessageFrame: "+e2);
		}catch(MessageBodyException e3){
			throw new MessageFrameException("MessageFrame: "+e3);
		}
	}
	
	public MessageFrame(EMTISocket aEMTISocket,ICommandStructConfig cmdStructConfig)
    throws EMTISocketException, EMTISocketReadException,MessageFrameException
    {
		try{
			_sServiceID = aEMTISocket.getServiceID();
			_EMTISocket = aEMTISocket;
			// A non-null config replaces the static one for this frame's lookup only.
			packageMsgFrameByRspStream(cmdStructConfig);
		}catch(EMTISocketReadException e){
			throw new EMTISocketReadException("MessageFrame: "+e);
		}catch(EMTISocketException e1){
			throw new EMTISocketException("MessageFrame: "+e1);
		}catch(MessageHeadException e2){
			throw new MessageFrameException("MessageFrame: "+e2);
		}catch(MessageBodyException e3){
			throw new MessageFrameException("MessageFrame: "+e3);
		}
    }
	/**
	 * add MessageBody to message frame.
	 */
	public void addMessageBody(MessageBody messageBody) {

		// Null bodies are ignored; the first body added also becomes the primary _MessageBody.
		if (messageBody != null) {
			if (this.messageBodyList == null) {
				this.messageBodyList = new Vector();
			}
			this.messageBodyList.add(messageBody);
			if (_MessageBody == null) _MessageBody = messageBody;
		}
	}

	/**
	 * get MessageBody size(messageBodyList)
	 */
	public int getMessageBodySize() {

		if (this.messageBodyList != null) {
			return (this.messageBodyList.size());
		}
		return (0);
	}

	/**
	 * get index pos MessageBody from MessageBodyList
	 */
	public MessageBody getMessageBody(int index) {

		// No bodies yet, a negative index or one past the end gives null instead of throwing.
		if ((this.messageBodyList != null)
			&& (this.messageBodyList.size() > index) && (index>=0)) {
			return ((MessageBody) (this.messageBodyList.elementAt(index)));
		}
		return (null);
	}

	public String getMsgBodyByString() {
		return (_MessageBody.getByString());
	}

	public String getMsgHeadByString() {
		return (_MessageHead.getByString());
	}

	public MessageHead getMessageHead() {
		return (_MessageHead);
	}
	
	public void setMessageHead(MessageHead messageHead) {
		_MessageHead = messageHead;
	}

	public int getRespFlag() {
	       return (_iRespFlag);
        }
	
	public Instruct getInstruct() 
	{
		Instruct lInstruct = null;
		// Needs both head and body set; the sequence and ID come from the head and the text from
		// the primary body.
		lInstruct =  new Instruct(_MessageHead.getMessageSeq(),
				  _MessageHead.getMessageIDStr(),
				  _sServiceID,
				  _MessageBody.getByString());                          		  
		lInstruct.setArgNums(_iMsgArgNums);
		lInstruct.setServerRespFlag(_iRespFlag);
		lInstruct.setCID(_MessageHead.getCID());
		return (lInstruct);
	}

	public byte[] getMsgPackageBybyte() throws MessageFrameException {

		// Needs _CmdStruct, so only frames built from an Instruct or a socket can be serialized.
		try {
			// 20-byte head followed by the body
			byte[] lbtMsg = new byte[MessageHead._iMsgHeadLen
					+ _CmdStruct.getCommandLen().intValue()];

			// byteTobyte positions are 1-based: the head fills positions 1..20 and the body starts
			// at 21, matching the 20-byte head.
			lbtMsg = MessageFormatDeal.byteTobyte(lbtMsg,
					getMsgHeadBybyte(),
					1);

			// A body longer than the command length makes byteTobyte throw
			// IndexOutOfBoundsException, which passes through unwrapped; a shorter one leaves zero
			// bytes at the end.
			lbtMsg = MessageFormatDeal.byteTobyte(lbtMsg,
					getMsgBodyBybyte(),
					21);
			return (lbtMsg);
		} catch (MessageHeadException e1) {
			throw new MessageFrameException(e1);
		} catch (MessageBodyException e2) {
			throw new MessageFrameException(e2);
		}
	}

	//----------------------------------------------------------------------------------
	// package MessageHead
	/**
	 * get MessageHead Bybyte
	 */
	//----------------------------------------------------------------------------------
	public byte[] getMsgHeadBybyte() throws MessageHeadException {

		byte[] lbtMsgHead = new byte[MessageHead._iMsgHeadLen];
		try {
			lbtMsgHead = _MessageHead.getBybyte();
			return (lbtMsgHead);
		} catch (MessageHeadException e) {
			throw new MessageHeadException("MessageFrame: getMsgHeadBybyte: "
					+ e);
		}
	}

	public byte[] getMsgBodyBybyte() throws MessageBodyException {

		try {

			return (_MessageBody.getBybyte());

		} catch (MessageBodyException e) {
			throw new MessageBodyException("MessageFrame: getMsgBodyBybyte: "
					+ e);
		}
	}
	
	/**
	 * package MessageFrame for server  socket interface instruct stream
	 * @throws EMTISocketException 
     * @throws EMTISocketReadException 
     * @throws MessageBodyException 
     * @throws MessageHeadException 
	 */
	private void packageMsgFrameByRspStream(ICommandStructConfig cmdStructConfig)
		throws EMTISocketException, EMTISocketReadException
        ,  MessageHeadException, MessageBodyException
	{
		MessageHead lMessageHead = null;
		MessageBody lMessageBody = null;

		int liMsgID = 0;
		int liCmdSeq = 0;
		int liCmdStatus = 0;
		int liCmdCID = 0;
		int liMsgLen = 0;
		int liMsgTotalLen = 0;

		// Head fields arrive in this order: total length including the head, message ID, sequence,
		// status, CID; it must match what the peer writes.
		try {

			// 1. get message head data by socket stream
			liMsgTotalLen		= _EMTISocket.readInt();
			liMsgID 		= _EMTISocket.readInt();
			liCmdSeq		= _EMTISocket.readInt();
			liCmdStatus 	= _EMTISocket.readInt();
			liCmdCID              = _EMTISocket.readInt();
			byte[] lbyMessageBody = null;
			// Example: a total of 50 with a 20-byte head leaves 30 body bytes.
			liMsgLen = liMsgTotalLen - MessageHead._iMsgHeadLen;

			// 2. get Response CommandStruct
			if(cmdStructConfig == null){
		        // No config passed, so the static config must already be set.
		        _CmdStruct = _cmdStructConfig.getCommandStruct(MessageHead.MsgIDToStr(liMsgID));
		        if(_CmdStruct==null){
		            throw new MessageBodyException(
	                        "Can't get CommandStruct [MsgID=" + MessageHead.MsgIDToStr(liMsgID)+",MsgSeq="+liCmdSeq+ "]");
		        }
			}else{
			    _CmdStruct = cmdStructConfig.getCommandStruct(MessageHead.MsgIDToStr(liMsgID));			
			    if(_CmdStruct==null){
			        throw new MessageBodyException(
			                "Can't get CommandStruct [MsgID=" + MessageHead.MsgIDToStr(liMsgID)+",MsgSeq="+liCmdSeq+ "]");
			    }
			}
			// An oversized body is rejected before any body bytes are read.
			if (liMsgLen > _CmdStruct.getCommandLen()){
			    throw new MessageBodyException(
			            "Message length exceeds CommandStruct length [MsgID=" + MessageHead.MsgIDToStr(liMsgID)+",MsgSeq="+liCmdSeq+ "]");
			}
			// A total at or below the head length reads nothing and yields an empty body.
			if (liMsgLen > 0){
			    lbyMessageBody  = new byte[liMsgLen];
                _EMTISocket.read(lbyMessageBody, 0, liMsgLen);
			}else{
			    lbyMessageBody = new byte[0];
			}
			// From here the length is the structure's full command length, not the received one: a
			// 10-byte body under a 30-byte structure gets a head length of 30.
			liMsgLen = _CmdStruct.getCommandLen();
            _iMsgUserType = _CmdStruct.getUserFlag();
            _iMsgArgNums = _CmdStruct.getCommandArgs();
            _iRespFlag = _CmdStruct.getRespFlag();

			// 3. new MessageHead
			lMessageHead =
				new MessageHead(
						0,
					liMsgID, 
					liCmdSeq,
					liCmdStatus,
					liCmdCID,
					liMsgLen);

			// 4. new MessageBody
			lMessageBody =  new MessageBody(lbyMessageBody,_CmdStruct); 

			// 5. make MessageFrame
			_MessageHead = lMessageHead;
			addMessageBody(lMessageBody);

			// 6. keep-alive: answer a request, note a response
			if (Parameter._sSocketActiveCommID.equals(lMessageHead.getMessageIDStr())) {
				// A keep-alive request is answered at once with its own sequence number; the frame
				// is still built and returned to the caller.
				SocketMonitorThread.respActiveMsg(_EMTISocket, liCmdSeq);
			} else if (Parameter._sSocketActiveRespCommID.equals(lMessageHead.getMessageIDStr())) {
				// A keep-alive response only resets the socket's activity state.
				_EMTISocket.resetSocketActive();
			}
		}catch(EMTISocketReadException e){
			throw new EMTISocketReadException("packageMsgFrameByRspStream: "+e);
		}
		catch(EMTISocketException e1){
			throw new EMTISocketException("packageMsgFrameByRspStream: "+e1);
		}
		catch(MessageHeadException e2){
			throw new MessageHeadException("packageMsgFrameByRspStream: "+e2);
		}
		catch(MessageBodyException e3){
			throw new MessageBodyException("packageMsgFrameByRspStream: "+e3);
		}
		catch(ExceptionProto e4){
			// Any other ExceptionProto from these steps is reported as an EMTISocketException.
			throw new EMTISocketException("packageMsgFrameByRspStream: "+e4);
		}
	}

	/**
	 * package MessageFrame for instruct 
	 * @throws MessageBodyException 
     * @throws MessageHeadException 
	 * @throws NumberFormatException 
	 */
	private void packageMsgFrameByInstuct(CommandStruct cmdStruct) throws NumberFormatException, MessageHeadException, MessageBodyException
	{
		MessageHead lMessageHead = null;
		MessageBody lMessageBody = null;

		String lsMsgID = "";
		int liMsgLen = 0;
		String lsMsgInfo = "";

		try {
			lsMsgID = _Instruct.getCommandID();
			lsMsgInfo = _Instruct.getCommandInfo();
            if(cmdStruct == null){
                // Looked up by the Instruct's command ID in the static config.
                _CmdStruct = _cmdStructConfig.getCommandStruct(lsMsgID);
                if(_CmdStruct == null){
                    throw new MessageBodyException(
                            "Can't get CommandStruct :" + lsMsgID);
                }
            }else{
                _CmdStruct = cmdStruct;
            }
			
            // The head records the structure's command length, not the length of the info string.
            liMsgLen = _CmdStruct.getCommandLen();
            _iMsgUserType = _CmdStruct.getUserFlag();
            _iMsgArgNums = _CmdStruct.getCommandArgs();
            _iRespFlag = _CmdStruct.getRespFlag();
            _sServiceID = _Instruct.getServiceID();
			
			// A MessageBodyException here is not caught in this method and reaches the constructor
			// without this method's prefix.
			lMessageBody = new MessageBody(lsMsgInfo, _CmdStruct);
				
			// Outgoing frames always start with Instruct._CmdInitStatus; a received status is kept
			// only on the socket path.
			lMessageHead =
				new MessageHead(
						0,
					lsMsgID, 
					_Instruct.getCommandSeq(),
					Instruct._CmdInitStatus,
					_Instruct.getCID(),                    
					liMsgLen);

			
			_MessageHead = lMessageHead;
			addMessageBody(lMessageBody);
		}
		catch(NumberFormatException e1){
			throw new NumberFormatException("packageMsgFrameByInstuct: "+e1);
		}catch(MessageHeadException e2){
            throw new MessageHeadException("packageMsgFrameByInstuct: "+e2);
        }
	}
}
