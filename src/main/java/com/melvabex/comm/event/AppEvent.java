/*
 * EventBase subclass with no added state, so subscribers can select app events by class.
 */
package com.melvabex.comm.event;

public class AppEvent extends EventBase {
    public AppEvent(int nMsgType,Object oData)
    {
        super(nMsgType,oData);
    }
}
