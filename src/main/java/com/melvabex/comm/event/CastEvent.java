/*
 * EventBase subclass with no added state, so subscribers can select cast events by class.
 */
package com.melvabex.comm.event;

public class CastEvent extends EventBase {
    public CastEvent(int nMsgType,Object oData)
    {
        super(nMsgType,oData);
    }
}
