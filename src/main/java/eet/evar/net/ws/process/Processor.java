/*
 * Answers one request frame synchronously, handling only the conference state query. The request
 * body is split into a conference number and a member index, the member lookup is passed to
 * MemberFactory's DAO, and each member found becomes one body line in the reply frame. Any other
 * message ID, or a badly formed body, gets a failure frame from MessageFactory instead.
 */
package eet.evar.net.ws.process;

import eet.evar.StringDeal;
import eet.evar.net.Parameter;
import eet.evar.net.messagepkg.Command;
import eet.evar.net.messagepkg.MessageBody;
import eet.evar.net.messagepkg.MessageFactory;
import eet.evar.net.messagepkg.MessageFrame;
import eet.evar.net.messagepkg.MessageHead;
import eet.evar.net.ws.entity.Member;
import eet.evar.net.ws.entity.MemberFactory;

/**
 * <b>功能：</b>同步处理一个请求消息帧并返回应答帧。
 * <br/>会议状态查询0x74（消息体"会议号|成员索引"）：应答0x80000074，每个会议成员一个消息体
 * "会议号|成员索引|成员名|主叫号码|被叫号码|成员类型|优先级"；其它消息ID或格式错误的消息体回失败帧。
 */
public class Processor
{
	public static final long CONF_STATE_QUERY = 0x74L;

	public MessageFrame processMessageSyn(MessageFrame aMsgFrame)
	{
		MessageHead lReqHead = aMsgFrame.getMessageHead();
		// The ID check comes first, so the body is only parsed for the single supported command.
		if (lReqHead.getMessageID() != CONF_STATE_QUERY)
			return MessageFactory.createEMTPFailure(aMsgFrame, Parameter.COMMAND_NULL_ERROR);

		MessageBody lReqBody = aMsgFrame.getMessageBody(0);
		// A missing first body gives null fields, which fall into the format-error branch below
		// instead of throwing.
		String[] lsFields = lReqBody == null ? null : StringDeal.split(lReqBody.getByString(), Parameter._sCommandInfoSpilit);
		// Exactly two fields are needed, and the second must be numeric so that parseInt on the
		// next step can read it.
		if (lsFields == null || lsFields.length != 2 || !StringDeal.isNumber(lsFields[1]))
			return MessageFactory.createEMTPFailure(aMsgFrame, Parameter.COMMAND_FORMAT_ERROR);

		Member[] lMembers = MemberFactory.createMemberDAO().lookup(lsFields[0], Integer.parseInt(lsFields[1]));

		MessageFrame lRespFrame = MessageFactory.createMessageFrame();
		MessageHead lRespHead = MessageFactory.createMessageHead();
		// CID and sequence are copied from the request so the caller can match this reply to its
		// request; the reply ID comes from Command.createRespCommandID applied to the request ID.
		lRespHead.setCID(lReqHead.getCID());
		lRespHead.setMessageIDStr(Command.createRespCommandID(lReqHead.getMessageIDStr()));
		lRespHead.setMessageSeq(lReqHead.getMessageSeq());
		lRespFrame.setMessageHead(lRespHead);
		// An empty member array still yields a valid reply frame, just one with no bodies.
		for (int i = 0; i < lMembers.length; i++)
		{
			Member lMember = lMembers[i];
			lRespFrame.addMessageBody(new MessageBody(lMember.getGroupId() + "|" + lMember.getMemIndex() + "|"
					+ lMember.getMemName() + "|" + lMember.getSrcNumber() + "|" + lMember.getDstNumber() + "|"
					+ lMember.getMenType() + "|" + lMember.getPriority()));
		}
		return lRespFrame;
	}
}
