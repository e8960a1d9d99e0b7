/*
 * Binds a shared DeviceDataProvider to a ListView, one row per device in provider order. Count and
 * items are read from the provider on every call, so notifyDataSetChanged shows its current
 * contents. Each row shows the friendly name, the local address from the device's SSDP packet and
 * the manufacturer. A marker appears when the row's UDN matches, ignoring case, the UDN given at
 * construction. Recycled row views keep a ViewDeviceItemHolder in their tag and are rebound
 * through init.
 */
package com.melvabex.cast.app_clink.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.comm.util.TextUtil;
import com.melvabex.cybergaragelib.upnp.Device;
import com.melvabex.so.app_clink.R;

public class DevicesAdapter extends BaseAdapter {
	private Context mContext = null;
	private DeviceDataProvider mDatas = null;
	/**
	 * UDN of the saved device; it is set only in the constructor, so a different selection shows
	 * only in a newly built adapter.
	 */
	private String mSelectedDev = null;
	
	public DevicesAdapter( Context context, DeviceDataProvider datas, String strDevUDN ){
		mContext = context;
		mDatas = datas;
		mSelectedDev = strDevUDN;
	}
	
	public Context getContext(){
		return mContext;
	}
	
	@Override
	public int getCount() {
		return mDatas.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.getData(position);
	}

	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids change when devices are added or removed ahead of a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row, so one is inflated and its holder cached in
		// the tag; otherwise the tag's holder is reused and findViewById runs only once per row
		// view.
		if( null == convertView ){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_device, null);
			ViewDeviceItemHolder  itemHolder = new ViewDeviceItemHolder(convertView, position,mDatas.getData(position));
			convertView.setTag(itemHolder);
		}else{
			ViewDeviceItemHolder  itemHolder = (ViewDeviceItemHolder) convertView.getTag();
			itemHolder.init(convertView, position, mDatas.getData(position));
		}
		return convertView;
	}
	
	public class ViewDeviceItemHolder{
		private TextView mDevName = null;
		private TextView txt_addr = null;
		private TextView txt_modelname = null;
		private TextView txt_default = null;
		private LinearLayout layout_item = null;
		private Device mDev = null;
		private int mPos = -1;

		public ViewDeviceItemHolder(View view, int pos, Object data){
			mDevName = (TextView) view.findViewById(R.id.txt_device);
			txt_addr = (TextView) view.findViewById(R.id.txt_addr);
			txt_modelname = (TextView) view.findViewById(R.id.txt_modelname);
			layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
			txt_default = (TextView) view.findViewById(R.id.txt_default);
			mDev = (Device) data;
			mPos = pos;
			init( view, pos, data );
		}

		/**
		 * Rebinds all fields from the given item; a null device, as getData returns for a position
		 * past the provider's size, leaves the view's earlier texts unchanged.
		 */
		public void init( View view, int pos, Object data ){
			mDev = (Device) data;
			if( null != mDev ){
				mDevName.setText(mDev.getFriendlyName());

                boolean bSelected = isSelectedDev(mDev);
                // INVISIBLE keeps the marker's layout space whether it is shown or not.
                txt_default.setVisibility(bSelected?View.VISIBLE:View.INVISIBLE);

                String strNotAvail = TextUtil.getString(R.string.no_ipaddr);
				// A device without an SSDP packet shows the no_ipaddr string instead of an
				// address.
				if( null != mDev.getSSDPPacket() ){
					txt_addr.setText(mDev.getSSDPPacket().getLocalAddress());
				}else
					txt_addr.setText(strNotAvail);

                // The model field receives the manufacturer value; a null falls back to the
                // no_model string.
                String strModel = mDev.getManufacture();

				String strNoModel = TextUtil.getString(R.string.no_model);
                if( strModel == null ) strModel = strNoModel;
				txt_modelname.setText(strModel);
			}
		}
	}

	public boolean isSelectedDev(Device dev)
	{
		// A null on either side means not selected; otherwise the UDNs are compared ignoring case.
		if( mSelectedDev != null && dev != null && mSelectedDev.equalsIgnoreCase(dev.getUDN()) )
			return true;

		return false;
	}
}
