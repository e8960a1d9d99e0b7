package com.melvabex.comm.dbmgr;

import com.melvabex.comm.event.EventBase;

/**
 * Carries a message type, such as 1102, 1103 or 1109, and its payload.
 */
public class HistoryEvent extends EventBase {
	public HistoryEvent(int nMsgType, Object oData) {
		super(nMsgType, oData);
	}
}
