package com.melvabex.comm.dbmgr;

import com.melvabex.comm.event.EventBase;

/**
 * Carries a message type, such as AppMessage.MSG_PLAYHISTORY_LOADITEM, MSG_PLAYHISTORY_LOADDONE or
 * MSG_PLAYHISTORY_DELETE_DONE, and its payload.
 */
public class HistoryEvent extends EventBase {
	public HistoryEvent(int nMsgType, Object oData) {
		super(nMsgType, oData);
	}
}
