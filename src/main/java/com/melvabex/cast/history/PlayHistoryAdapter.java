/*
 * Backs a list of play-history rows with a PlayHistoryDatasProvider and tracks which row positions
 * the user has checked in selection mode. getView inflates a row or reuses a recycled one, and a
 * ViewMyFavoriteHolder rebinds that row's thumbnail, texts, date header and checkbox on every
 * call. Checkbox clicks add or remove the row's position in the selection list and post a
 * selection-changed event on the event bus. The selection stores positions, not records, so it
 * matches rows only while the provider's order is unchanged. deleteAllSelected hands those
 * positions to the provider and then empties the list.
 */
package com.melvabex.cast.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melvabex.cast.R;
import com.melvabex.cast.db.user.bean.CastHistory;
import com.melvabex.comm.AppConstant.CastMeidaType;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.StringEncodeFunction;
import com.melvabex.comm.dbmgr.HistoryEvent;
import com.melvabex.comm.util.ColorUtils;
import com.melvabex.comm.util.DimensUtil;
import com.melvabex.comm.util.LogUtil;
import com.melvabex.comm.util.UtilBase;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PlayHistoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared source of rows; every count and row lookup in the adapter and its holders goes
	 * through it.
	 */
	private PlayHistoryDatasProvider mDatas;
	/**
	 * Read each time a row is bound, so a change shows on rows bound after it is set.
	 */
	private boolean mShowSelected = false;
	//选择的条目信息
	private ArrayList<Integer> mSelectedIndexList = new ArrayList<Integer>();

	public  PlayHistoryAdapter(Context context, PlayHistoryDatasProvider datas){
		this.context = context;
		mDatas = datas;
	}
	public Context getContext(){
		return this.context;
	}
	public boolean isShowSelected(){
		return mShowSelected;
	}
	public void  setShowSelected(boolean bSelected){
		mShowSelected = bSelected;
	}

	/**
	 * Duplicates are not checked, so adding the same position twice makes getSelectedCount count
	 * it twice.
	 */
	public void addSelectedIndex(int nIndex){
		// The context object is the monitor these selection methods lock on.
		synchronized(this.context) {
			mSelectedIndexList.add(nIndex);
		}
	}

	/**
	 * Removes only the first entry equal to the position, scanning from the front.
	 */
	public void  removeSelectedIndex(int nDelIndex){
		synchronized(this.context) {
			for(int  i=0;i<mSelectedIndexList.size(); i++) {
				int nIndex = mSelectedIndexList.get(i);
				if (nDelIndex == nIndex) {
					mSelectedIndexList.remove(i);
					break;
				}
			}
		}
	}

	public int getSelectedCount(){
		synchronized(this.context) {
			return mSelectedIndexList.size();
		}
	}

	/**
	 * Compares sizes only; with no rows and nothing selected this returns true.
	 */
	public boolean isAllSelected() {
		return (getCount() == getSelectedCount());
	}

	public boolean isSelectedIndex(int nSelectedIndex){
		synchronized(this.context) {
			boolean bExist = false;
			for(int  i=0;i<mSelectedIndexList.size(); i++) {
				int nIndex = mSelectedIndexList.get(i);
				if (nIndex == nSelectedIndex) {
					bExist = true;
					break;
				}
			}
			return bExist;
		}
	}


	public void clearSelectedIndex(){
		synchronized(this.context) {
			mSelectedIndexList.clear();
		}
	}
	/**
	 * Replaces the selection with every position, e.g. 4 rows gives [0, 1, 2, 3].
	 */
	public void selectAllSelectedIndex(){
		synchronized(this.context) {
			mSelectedIndexList.clear();
			for (int i = 0; i < mDatas.getCount(); i++) {
				mSelectedIndexList.add(i);
			}
		}
	}

	/**
	 * The returned count is taken before the provider removes those positions and re-sorts its
	 * rows.
	 */
	public int deleteAllSelected(){
		int nRet = 0;
		nRet =  mSelectedIndexList.size();
		mDatas.deleteData(mSelectedIndexList);
		mSelectedIndexList.clear();
		return nRet;
	}
	/**
	 * Builds the list from each selected row's local path, in the order the positions were
	 * selected.
	 */
	public ArrayList<String> getSelectedAutoIdList(){
		synchronized(this.context) {
			ArrayList<String> arrSelectedList = new ArrayList<String>();
			for (int i = 0; i < mSelectedIndexList.size(); i++) {
				int nIndex = mSelectedIndexList.get(i);
				String strAutoId =  mDatas.getRowData(nIndex).getLocal_path();
				arrSelectedList.add(strAutoId);
			}
			return arrSelectedList;
		}
	}
	public void sortDatas(){
		mDatas.sortDatas();
	}

	@Override
	public int getCount() {
		return mDatas.getCount();
	}

	@Override
	    public Object getItem(int position) {
	        return mDatas.getRowData(position);
	    }

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever rows are deleted or re-sorted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row gets a holder stored as its tag; a recycled row reuses its tag's holder and is
		// rebound to the new position.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_casthistory,null);
			ViewMyFavoriteHolder holder =
					new ViewMyFavoriteHolder(convertView,position,mDatas.getRowData(position));
			convertView.setTag(holder);
		}else{
			ViewMyFavoriteHolder holder = (ViewMyFavoriteHolder) convertView.getTag();
			holder.init(convertView,position,mDatas.getRowData(position));
		}
		return convertView;
	}
	/**
	 * Maps the stored number to the enum constant at that ordinal; e.g. -1, or any value not below
	 * the number of constants, gives CMT_Unknow.
	 */
	public  CastMeidaType type2CastMediaType(int nType) {
		CastMeidaType  nRetCmt = CastMeidaType.CMT_Unknow;
		CastMeidaType[] arrCmt = CastMeidaType.values();
		if (nType >= 0 && nType <  arrCmt.length) 
			nRetCmt = arrCmt[nType];
		return nRetCmt;
	}
	public class ViewHolder {
		/**
		 * Posts a HistoryEvent carrying only the message code, with a null payload.
		 */
		public void postSelectedChange(int nMsg) {
			HistoryEvent historyEvent = new HistoryEvent(nMsg, null);
			HermesEventBusUtils.post(historyEvent);
		}
		/**
		 * Returns null when the file cannot be opened or read; the stream is closed by
		 * try-with-resources.
		 */
		public  Bitmap getLoacalBitmap (String url) {  
			 try (FileInputStream fis = new FileInputStream(url)) {  
			     return BitmapFactory.decodeStream(fis);  
			   } catch (IOException e) {  
			     e.printStackTrace();  
			     return null;  
			   }  
			}  
	}

	public class ViewMyFavoriteHolder extends ViewHolder {
		/**
		 * Position of the row this holder is bound to, read by the checkbox listener when it is
		 * clicked.
		 */
		private int mPosIndex;

		private CheckBox mBox;
		private ImageView mMovieImg;
		private TextView mTxtMovieName;      //电影名称
		private TextView mTxtPlaySeconds;   //播放秒数
		private LinearLayout mLayoutShowDate;
		private TextView mTxtShowDate;
		private LinearLayout mHisLayout;
		private TextView mTxtFilmSeconds; //电影时长

		ViewMyFavoriteHolder(View view,int pos,Object data){
			init(view,pos,data);
		}
		/**
		 * A new listener replaces the previous one on each bind, and it reads mPosIndex at click
		 * time, so it always acts on the latest bound position.
		 */
		public void initEvent(){
			mBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBox.isChecked()) {
						addSelectedIndex(mPosIndex);
					} else {
						removeSelectedIndex(mPosIndex);
					}
					postSelectedChange(AppMessage.MSG_PLAYHISTORY_SELECTCHANGED);
				}
			});

		}
		/**
		 * Looks up every view again on each bind, then sets layout, checkbox, content and listener
		 * in that order.
		 */
		public void init(View view,int pos,Object data){
			this.mPosIndex = pos;	
			final CastHistory castHistory = (CastHistory)data;
	    	mBox = view.findViewById(R.id.chk_radio_selected);
			mMovieImg = (ImageView) view.findViewById(R.id.img_movie);
			mTxtMovieName = (TextView) view.findViewById(R.id.txt_moviename);
			mTxtPlaySeconds = (TextView) view.findViewById(R.id.txt_playseconds);
			mLayoutShowDate = (LinearLayout) view.findViewById(R.id.layout_showdate);
			mTxtShowDate = (TextView) view.findViewById(R.id.txt_showDate);
			mHisLayout = view.findViewById(R.id.playhistory_item);
			mTxtFilmSeconds = (TextView) view.findViewById(R.id.txt_filmseconds);

			// In selection mode the thumbnail is placed to the right of the checkbox, and outside it
			// that rule is removed again.
			if(isShowSelected() && mBox != null && mMovieImg != null) {
				mBox.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMovieImg.getLayoutParams();
				params.addRule(RelativeLayout.RIGHT_OF, R.id.chk_radio_selected);
				mMovieImg.setLayoutParams(params);
			}else if (mBox != null && mMovieImg != null){
				mBox.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMovieImg.getLayoutParams();
				params.removeRule(RelativeLayout.RIGHT_OF);
				mMovieImg.setLayoutParams(params);
			}

			// Restores the check state from the selection list because a recycled row may carry
			// another position's state; setChecked does not fire the click listener, so no
			// selection change is posted here.
			mBox.setChecked(isSelectedIndex(mPosIndex));
			updateStatus(castHistory);
			initEvent();
		}
		// 更新条目显示状态
		public void  updateStatus(CastHistory task) {

			CastMeidaType cmt = type2CastMediaType(task.getMedia_type());
			// A recycled row may still be loading another row's thumbnail; that load is cancelled.
			Glide.with(PlayHistoryAdapter.this.getContext()).clear(mMovieImg);

			// Video and image rows load the file at the local path with a center crop and rounded
			// corners; audio, document and unknown types use fixed icons.
			if(cmt == CastMeidaType.CMT_Video) {
				Glide.with(PlayHistoryAdapter.this.getContext())
						.load(task.getLocal_path())
						.apply(new RequestOptions()
								.placeholder(R.drawable.ic_placeholder_image)
								.transforms(new CenterCrop(),
										new RoundedCorners(DimensUtil.getDimensPixel(R.dimen.file_thum_round))))
						.into(mMovieImg);
			}else if (cmt == CastMeidaType.CMT_Audio){
				mMovieImg.setImageResource(R.drawable.ic_ext_mp3);
			}else if (cmt == CastMeidaType.CMT_Image){
				Glide.with(PlayHistoryAdapter.this.getContext())
						.load(task.getLocal_path())
						.apply(new RequestOptions()
								.placeholder(R.drawable.ic_placeholder_image)
								.transforms(new CenterCrop(),
										new RoundedCorners(DimensUtil.getDimensPixel(R.dimen.file_thum_round))))
						.into(mMovieImg);
			}else if(cmt == CastMeidaType.CMT_Doc){
				mMovieImg.setImageResource(R.drawable.ic_ext_txt);
			}else if(cmt == CastMeidaType.CMT_Unknow){
				mMovieImg.setImageResource(R.drawable.ic_ext_unknow);
			}
			String strTitle = task.getName();

			mTxtMovieName.setText(strTitle);

			mTxtMovieName.setTextColor(ColorUtils.Companion.getColor(R.color.colorBlack));


			// Converts milliseconds to whole seconds by truncation, e.g. 90500 ms gives 90.5 and
			// then 90.
			long seconds = (long) (task.getPlay_seconds() * 1.0f / 1000);
			mTxtPlaySeconds.setText("已观看" + StringEncodeFunction.secToTime(seconds));

			mTxtPlaySeconds.setTextColor(ColorUtils.Companion.getColor(R.color.colorBlack));

			long filmSeconds = (long) (task.getFilm_seconds() * 1.0f /1000);
			mTxtFilmSeconds.setText(StringEncodeFunction.secToTime(filmSeconds));

			// Shows the date header only on the first row of each day.
			if(isShowDate(mPosIndex, task)) {
				mLayoutShowDate.setVisibility(View.VISIBLE);
			} else {
				mLayoutShowDate.setVisibility(View.GONE);
			}
			String strShowDate = StringEncodeFunction.DateTime2DayString(task.getPlay_time());
			if (UtilBase.isDebug()) {
				if(strShowDate.equals("今天")) {
					LogUtil.d(strShowDate);
				}
			}
			mTxtShowDate.setText(strShowDate);
		}
		/**
		 * Returns true for position 0, when either record is null, or when the previous row falls
		 * on a different day; e.g. rows 3 and 4 on the same day hide row 4's header. Same-day rows
		 * are adjacent because the provider keeps them ordered by play time.
		 */
		public boolean isShowDate(int nPos,CastHistory hisCurrent){
			boolean bShow = true;
			if (nPos == 0) {
				bShow = true;
			} else {
				CastHistory hisPrevious = (CastHistory)getItem(nPos-1);
				if (hisPrevious == null || hisCurrent == null){
					bShow = true;
				}else {
					long day1 = StringEncodeFunction.DateTime2Day(hisPrevious.getPlay_time());
					long day2 = StringEncodeFunction.DateTime2Day(hisCurrent.getPlay_time());
					if (day2 == day1) {
						bShow = false;
					} else {
						bShow = true;
					}
				}
			}
			return bShow;
				
		}
	}
}
