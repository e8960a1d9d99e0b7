/*
 * Keeps an in-memory list of discovered devices, keyed by UDN and compared ignoring case, which
 * the device list reads by position. The methods that write the list, plus getCount and getData,
 * take the shared ReentrantLock. The findDevice overloads do a linear scan that addDevice,
 * removeDevice and updateDevice call while they already hold that lock. Adding a device whose UDN
 * is already present therefore replaces it in place instead of growing the list.
 */
package com.melvabex.cast.app_clink.fragment;

import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.cybergaragelib.upnp.ssdp.SSDPPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceDataProvider {
	/**
	 * List index is the row position that DevicesAdapter shows, so insertion order is display
	 * order.
	 */
	private List<Device> mDatas = new ArrayList<Device>();
	private Lock lockTask = new ReentrantLock();
	
	// 添加设备
	public boolean addDevice(Device dev)
	{
		// Returns true only when the UDN was new; a replacement keeps its position and returns
		// false.
		boolean bRet = false;
		lockTask.lock();
		try {
			int pos = findDevice(dev);
			if( pos < 0 ){
				mDatas.add(dev);
				bRet = true;
			}else {
				mDatas.set(pos, dev);
			}
		} catch (Throwable e) {
		}
		
		lockTask.unlock();
		return bRet;
	}
	
	// 查找设备
	public int findDevice(Device dev)
	{
		// Scans from index 0 and stops at the first match, so the lowest matching index is
		// returned, or -1 if none matches.
		int nRet = -1;
		String strUDN = dev.getUDN();
		for(int i=0; i< mDatas.size(); i++){
			Device tmpDev = mDatas.get(i);
			if( tmpDev.getUDN().equalsIgnoreCase(strUDN) ){
				nRet = i;
				break;
			}
		}
		return nRet;
	}

	// 根据UDN查找设备
	public int findDevice(SSDPPacket packet)
	{
		// Matches each entry's UDN with the packet's, ignoring case, as devices found through one
		// network interface share its address. Returns -1 when nothing matches.
		int nRet = -1;
		String strUDN = packet.getUDN();
		for(int i=0; i< mDatas.size(); i++){
			Device tmpDev = mDatas.get(i);
			if( tmpDev.getUDN().equalsIgnoreCase(strUDN) ){
				nRet = i;
				break;
			}
		}
		return nRet;
	}
	
	// 清除设备
	public void clear()
	{
		lockTask.lock();
		try {
			mDatas.clear();
		} finally {
			lockTask.unlock();
		}
	}
	
	// 删除设备
	public boolean removeDevice(Device dev)
	{
		boolean bRet = false;
		lockTask.lock();
		try {
			int pos = findDevice(dev);
			if( pos > -1 ){
				mDatas.remove(pos);
				bRet = true;
			}
		} catch (Throwable e) {
		}
		lockTask.unlock();
		return bRet;
	}
	
	// 更新设备
	public boolean updateDevice(SSDPPacket packet)
	{
		// Puts the newer SSDP packet on the stored device object instead of replacing the device;
		// returns false when no entry has the packet's UDN.
		boolean bRet = false;
		lockTask.lock();
		try {
			int pos = findDevice(packet);
			if( pos > -1 ){
				Device tmpDev = mDatas.get(pos);
				tmpDev.setSSDPPacket(packet);
				
				mDatas.set(pos, tmpDev);
				bRet = true;
			}
		} catch (Throwable e) {
		}
		lockTask.unlock();
		return bRet;
	}
	
	// 获取设备数量
	public int getCount()
	{
		int nCount = 0;
		lockTask.lock();
		try {
			nCount = mDatas.size();
		} catch (Throwable e) {
			nCount = 0;
		}
		lockTask.unlock();
		return nCount;
	}
	
	// 获取指定设备
	public Device getData(int nIndex)
	{
		// An out-of-range index, such as one from a list that shrank after the caller read
		// getCount, yields null instead of throwing.
		Device tmpDev = null;
		lockTask.lock();
		try {
			if( nIndex >= 0 && nIndex < mDatas.size()){
				tmpDev = mDatas.get(nIndex);
			}
		} catch (Throwable e) {
		}
		lockTask.unlock();
		return tmpDev;
	}
}
