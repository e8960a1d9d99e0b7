/*
 * Shows a settings screen with three on/off switches and a spinner, and keeps each value in the
 * preferences store named OKCAST_SETTINGS. onCreate binds the views, attaches listeners that write
 * every change straight to the store, then reads the stored values back into the widgets. The
 * switches default to on when nothing is stored, and what the spinner stores is its selected
 * position, not a time.
 */
package com.melvabex.cast.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.melvabex.cast.R;
import com.melvabex.comm.SharedPreferencesUtil;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.widget.SwitchButton;

public class MoreSettingsActivity extends BaseActivity {

    private ImageView img_back;
    private TextView txt_header_title;
    private SwitchButton sb_microphone;
    private SwitchButton sb_auto_next_video;
    private SwitchButton sb_auto_next_audio;
    private AppCompatSpinner sp_auto_next_image_interval;

    /**
     * initEvents and initSettings both dereference the fields that initViews assigns, so initViews
     * has to run first.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_settings);
        initViews();
        initEvents();
        initSettings();
        setMainViewMargin(R.id.layout_moresettingsactivity);
    }

    private void initViews() {
        img_back = findViewById(R.id.img_back);
        txt_header_title = findViewById(R.id.txt_header_title);
        sb_microphone = findViewById(R.id.sb_microphone);
        sb_auto_next_video = findViewById(R.id.sb_auto_next_video);
        sb_auto_next_audio = findViewById(R.id.sb_auto_next_audio);
        sp_auto_next_image_interval = findViewById(R.id.sp_auto_next_image_interval);

        txt_header_title.setText(R.string.moresettings_caption);
    }

    private void initEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener saves the raw position of the chosen item, and initSettings later passes
        // that same number back to setSelection. The spinner's entries must keep their order for a
        // stored value to keep its meaning.
        sp_auto_next_image_interval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setImageInterval(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sb_microphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSwitchValue("KEY_MICROPHONE", isChecked);
            }
        });

        sb_auto_next_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSwitchValue("KEY_AUTO_NEXTVIDEO", isChecked);
            }
        });

        sb_auto_next_audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSwitchValue("KEY_AUTO_NEXTAUDIO", isChecked);
            }
        });
    }

    /**
     * Each switch key is read with a default of true, so a fresh install shows all three switches
     * on.
     */
    private void initSettings() {
        SharedPreferencesUtil settings = SharedPreferencesUtil.instance("OKCAST_SETTINGS");

        Boolean bValue = settings.getData(this,"KEY_MICROPHONE",true);
        sb_microphone.setChecked(bValue);

        bValue = settings.getData(this,"KEY_AUTO_NEXTVIDEO",true);
        sb_auto_next_video.setChecked(bValue);

        bValue = settings.getData(this,"KEY_AUTO_NEXTAUDIO",true);
        sb_auto_next_audio.setChecked(bValue);

        // The interval defaults to position 4 when unset. A value is applied only if it is at
        // least 1 and below the item count: with 6 entries, 4 selects the fifth item, while 0 or 6
        // leaves the spinner on its default selection.
        int nValue = settings.getData(this,"KEY_AUTO_NEXTIMAGE_INTERVAL",4);
        if(nValue > 0 && nValue < sp_auto_next_image_interval.getCount()) {
            sp_auto_next_image_interval.setSelection(nValue);
        }
    }

    /**
     * Stores the spinner position under KEY_AUTO_NEXTIMAGE_INTERVAL, the key initSettings reads
     * back.
     */
    public void setImageInterval(int nValue) {
        SharedPreferencesUtil.instance("OKCAST_SETTINGS").saveData(this,"KEY_AUTO_NEXTIMAGE_INTERVAL",nValue);
    }

    /**
     * Shared by the three switches. strKey picks which boolean is written and must match the key
     * initSettings reads for that switch.
     */
    public void setSwitchValue(String strKey, boolean bChecked) {
        SharedPreferencesUtil.instance("OKCAST_SETTINGS").saveData(this,strKey,bChecked);
    }
}
