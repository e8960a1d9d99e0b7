/*
 * Lists cast history and lets the user select and delete entries or cast one again. Loading and
 * deleting are handed to CastHistoryDBManager, and their results return as HistoryEvent messages
 * that onHistoryEvent handles on the main thread. Loaded rows go into PlayHistoryDatasProvider,
 * which the adapter reads, so they appear only after the load-done refresh. Select mode, entered
 * from the header label or a long press, shows the action bar and tracks selected positions in the
 * adapter; outside select mode a tap opens the device search for the row's file.
 */
package com.melvabex.cast.history;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvabex.cast.R;
import com.melvabex.cast.db.user.bean.CastHistory;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.AppConstant;
import com.melvabex.comm.AppMessage;
import com.melvabex.comm.FileUtils;
import com.melvabex.comm.HermesEventBusUtils;
import com.melvabex.comm.ToastUtils;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.dbmgr.CastHistoryDBManager;
import com.melvabex.comm.dbmgr.HistoryEvent;
import com.melvabex.comm.util.UtilBase;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CastHistoryActivity extends BaseActivity {
    private ListView mlstHistory;
    private PlayHistoryAdapter mPlayHistoryAdapter;
    /**
     * Created at field time and shared with the adapter built in setupHistoryListView, so rows
     * added here show once the adapter is notified.
     */
    private PlayHistoryDatasProvider mPlayHistoryProvider = new PlayHistoryDatasProvider();
    /**
     * Last value passed to SelectAll.
     */
    public boolean mSelectedAll = false;

    private ImageButton img_back;
    private TextView mTxtselectall;
    private TextView mTxtdelete;
    private RelativeLayout mLayoutAction;
    private RelativeLayout mLayoutContent;
    private RelativeLayout mLayoutEmpty;

    private TextView mImgShowSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cast_history);

        // Registered before onResume requests the data, so the MSG_PLAYHISTORY_LOADITEM and
        // MSG_PLAYHISTORY_LOADDONE events it triggers are received. Unregistered in onDestroy.
        HermesEventBusUtils.register(this);

        initViews();
        initEvents();
        setupHistoryListView();
        setMainViewMargin(R.id.activity_cast_history);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        HermesEventBusUtils.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume. Rows come back as MSG_PLAYHISTORY_LOADITEM events and the list
        // refreshes on MSG_PLAYHISTORY_LOADDONE.
        RequestRestoreData();
    }

    /**
     * ThreadMode.MAIN makes the bus deliver on the main thread, which the view updates below
     * require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryEvent(HistoryEvent event) {
        switch (event.mMsgType) {
            // Adds one record without refreshing the view. The list and the empty state update
            // only on MSG_PLAYHISTORY_LOADDONE.
            case AppMessage.MSG_PLAYHISTORY_LOADITEM: {
                CastHistory castHistory = HermesEventBusUtils.event2class(event.mMsgData, CastHistory.class);
                mPlayHistoryProvider.addData(castHistory);
            }
            break;
            case AppMessage.MSG_PLAYHISTORY_LOADDONE: {
                mPlayHistoryAdapter.sortDatas();
                mPlayHistoryAdapter.notifyDataSetChanged();

                if (mPlayHistoryProvider.getCount() > 0) {
                    showEmpty(false);
                } else {
                    showEmpty(true);
                }
            }
            break;
            case AppMessage.MSG_PLAYHISTORY_SHOWSELECT: {
                // Only the label changes here; the long-press sender has already switched the
                // adapter into select mode.
                boolean bShow = HermesEventBusUtils.event2class(event.mMsgData, boolean.class);
                setImageShowSelectState(bShow);
            }
            break;
            case AppMessage.MSG_PLAYHISTORY_DELETE:
                // The payload is the list of selected row ids built by DeleteAllSelected.
                CastHistoryDBManager.getInstance(this).deleteHistoryInThread(HermesEventBusUtils.event2list(event.mMsgData, String.class));
                break;
            case AppMessage.MSG_PLAYHISTORY_SELECTCHANGED:
                onSelectedChange();
                break;
            // Sent after the delete posted as MSG_PLAYHISTORY_DELETE is done. It drops the selected
            // rows from the adapter and then rechecks the empty state.
            case AppMessage.MSG_PLAYHISTORY_DELETE_DONE:
                onDeleteSelectedUI();

                if (mPlayHistoryProvider.getCount() > 0) {
                    showEmpty(false);
                } else {
                    showEmpty(true);
                }
                break;
            default:
                break;
        }
    }

    private void initViews() {
        img_back = ((ImageButton) findViewById(R.id.img_back));
        mTxtselectall = ((TextView) findViewById(R.id.txt_selectedall));
        mTxtdelete = ((TextView) findViewById(R.id.txt_delete));

        mLayoutAction = (RelativeLayout) findViewById(R.id.layout_action);
        mLayoutContent = (RelativeLayout) findViewById(R.id.layout_content);
        mLayoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);

        mImgShowSelect = (TextView) findViewById(R.id.img_showselect);
    }

    private void initEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTxtselectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If every row is already selected the selection is cleared; otherwise all rows
                // are selected. The label then names the opposite action, for example
                // history_notselectedall right after selecting all.
                boolean bSelected = mPlayHistoryAdapter.isAllSelected();
                SelectAll(!bSelected);
                mTxtselectall.setText(!bSelected ? R.string.history_notselectedall : R.string.history_selectedall);
            }
        });

        mTxtdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteAllSelected();
            }
        });

        mImgShowSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean bShow = isShowSelect();
                // Entering select mode with no rows is refused with a toast; leaving it is always
                // allowed.
                if (mPlayHistoryProvider.getCount() <= 0 && !bShow) {
                    ToastUtils.show(R.string.history_showselected_failed);
                    return;
                }
                SetShowSelect(!bShow);
                setImageShowSelectState(!bShow);
            }
        });
    }

    /**
     * Shows history_select outside select mode and history_cancelselect inside it.
     */
    public void setImageShowSelectState(boolean bShow) {
        if (!bShow) {
            mImgShowSelect.setText(R.string.history_select);
        } else {
            mImgShowSelect.setText(R.string.history_cancelselect);
        }
        mImgShowSelect.invalidate();
    }

    public void DeleteAllSelected() {
        // Ids of the selected rows, as the adapter reports them.
        ArrayList<String> selectedList = mPlayHistoryAdapter.getSelectedAutoIdList();
        if (selectedList.size() > 0) {
            // Deletion is only requested here; the list is not changed until event
            // MSG_PLAYHISTORY_DELETE_DONE arrives.
            HermesEventBusUtils.post(new HistoryEvent(AppMessage.MSG_PLAYHISTORY_DELETE, selectedList));
        } else {
            ToastUtils.show(R.string.casthistory_no_selected);
        }
    }

    private void RequestRestoreData() {
        CastHistoryDBManager.getInstance(this).restoreInThread();
    }

    protected void setupHistoryListView() {
        mlstHistory = (ListView) this.findViewById(R.id.lst_playhistory);

        // The adapter takes its context from the list view and reads rows from the shared
        // provider.
        mPlayHistoryAdapter = new PlayHistoryAdapter(mlstHistory.getContext(), mPlayHistoryProvider);
        mlstHistory.setAdapter(mPlayHistoryAdapter);

        mlstHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mlstHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Enters select mode only once. The MSG_PLAYHISTORY_SHOWSELECT post updates the
                // label through onHistoryEvent.
                if (!mPlayHistoryAdapter.isShowSelected()) {
                    SetShowSelect(true);
                    HermesEventBusUtils.post(new HistoryEvent(AppMessage.MSG_PLAYHISTORY_SHOWSELECT, true));
                }
                return false;
            }
        });

        mlstHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In select mode a tap toggles the row's selection, refreshes and updates the
                // select-all label; otherwise the row is cast.
                if (mPlayHistoryAdapter.isShowSelected()) {
                    if (mPlayHistoryAdapter.isSelectedIndex(position)) {
                        mPlayHistoryAdapter.removeSelectedIndex(position);
                    } else {
                        mPlayHistoryAdapter.addSelectedIndex(position);
                    }

                    mPlayHistoryAdapter.notifyDataSetChanged();

                    onSelectedChange();
                } else {
                    CastHistory playHistory = mPlayHistoryProvider.getRowData(position);
                    if (playHistory != null) {
                        String strSearchName = playHistory.getLocal_path();
                        // The file must still exist before a device search starts. MSG_CLINK_VIDEO
                        // is passed for video and MSG_CLINK_MUSIC for audio; other types are
                        // rejected.
                        if (!FileUtils.fileIsExists(strSearchName)) {
                            ToastUtils.show(R.string.clink_file_notexist);
                            return;
                        }
                        // Converts the stored media type; any result other than video or audio
                        // leads to the unsupported-type toast.
                        AppConstant.CastMeidaType mediaType = mPlayHistoryAdapter.type2CastMediaType(playHistory.getMedia_type());
                        if (mediaType == AppConstant.CastMeidaType.CMT_Video) {
                            GoActivityUtil.goSearchDevices(getBaseContext(), AppMessage.MSG_CLINK_VIDEO, strSearchName);
                        } else if (mediaType == AppConstant.CastMeidaType.CMT_Audio) {
                            GoActivityUtil.goSearchDevices(getBaseContext(), AppMessage.MSG_CLINK_MUSIC, strSearchName);
                        } else {
                            ToastUtils.show(R.string.clink_file_type_notsupport);
                        }
                    } else {
                        Toast.makeText(UtilBase.getAppContext(), R.string.playitem_data_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public boolean isShowSelect() {
        return mPlayHistoryAdapter.isShowSelected();
    }

    /**
     * Leaving select mode also clears every selection. The ABOVE rule makes the list end above the
     * action bar while the bar is visible and is removed when the bar is hidden.
     */
    public void SetShowSelect(boolean bShow) {
        mPlayHistoryAdapter.setShowSelected(bShow);
        if (!bShow) {
            mPlayHistoryAdapter.clearSelectedIndex();
        }
        mPlayHistoryAdapter.notifyDataSetChanged();

        mLayoutAction.setVisibility(bShow ? View.VISIBLE : View.GONE);
        if (bShow) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mlstHistory.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_action);
            mlstHistory.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mlstHistory.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ABOVE);
            mlstHistory.setLayoutParams(layoutParams);
        }
    }


    /**
     * Selects or clears every row in the adapter, then redraws the list.
     */
    public void SelectAll(boolean bSelect) {
        mSelectedAll = bSelect;
        if (bSelect) {
            mPlayHistoryAdapter.selectAllSelectedIndex();
        } else {
            mPlayHistoryAdapter.clearSelectedIndex();
        }
        mPlayHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Only moves the selection toward all: when the adapter reports every row selected,
     * SelectAll(true) reapplies it; otherwise the selection is left as is. Example: with three
     * rows, selecting the third of them turns the label into history_notselectedall.
     */
    public void onSelectedChange() {
        boolean bSelectedAll = mPlayHistoryAdapter.isAllSelected();
        if(bSelectedAll){
            SelectAll(bSelectedAll);
        }
        mTxtselectall.setText(bSelectedAll? R.string.history_notselectedall: R.string.history_selectedall);
    }


    /**
     * Shows either the empty layout or the content layout, never both.
     */
    protected void showEmpty(boolean bEmpty) {
        if (bEmpty) {
            mLayoutEmpty.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
        } else {
            mLayoutEmpty.setVisibility(View.GONE);
            mLayoutContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter removes the selected rows and returns how many it removed. Only when that count
     * is above 0 is select mode left and its label reset; with 0 nothing changes.
     */
    public void onDeleteSelectedUI() {
        int nDeleteCount = mPlayHistoryAdapter.deleteAllSelected();
        if (nDeleteCount > 0) {
            SetShowSelect(false);
            setImageShowSelectState(false);
            mPlayHistoryAdapter.notifyDataSetChanged();
        }
    }
}
