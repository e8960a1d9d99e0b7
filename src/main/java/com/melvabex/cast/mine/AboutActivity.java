/*
 * Shows the about screen: a header with a back button, a version label, an image, clickable
 * contact rows, and links to the privacy policy and the disclaimer. onCreate binds the views first
 * and then fills them from the MineResponse cached locally under MINE_FILE/MINE_SAVE, the same
 * store that MineFragment and DisclaimerActivity read. The cached others block supplies the image
 * URL, the privacy policy URL and the contact list. initQQ, setQQList, initQQGroup and addQQItem
 * turn that list into one inflated TextView per contact, and each tap is handed to
 * AddQQGroupUtil.executeContact.
 */
package com.melvabex.cast.mine;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melvabex.cast.R;
import com.melvabex.cast.utils.GoActivityUtil;
import com.melvabex.comm.ResponseDataUtil;
import com.melvabex.comm.base.BaseActivity;
import com.melvabex.comm.util.DimensUtil;
import com.melvabex.comm.util.TextUtil;
import com.solletec.so.common.model.MineResponse;
import com.solletec.so.common.model.MineResponseContactus;
import com.solletec.so.common.model.MineResponseOther;

import java.util.List;

public class AboutActivity extends BaseActivity {
    private ImageView img_back;
    private TextView txt_header_title;

    private ImageView img_pic;
    private TextView txt_version;
    private TextView txt_privacypolicy;
    private TextView txt_Disclaimer;

    /**
     * Others block of the cached MineResponse; it stays null when nothing is cached, and then the
     * image and contacts stay empty and a privacy policy tap does nothing.
     */
    private MineResponseOther mMineOtherInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Views must be bound before initData, because initData writes to txt_version and attaches
        // listeners to the bound views.
        initViews();
        initData();
        setMainViewMargin(
                R.id.layout_about);
    }

    private void initViews() {
        img_pic = findViewById(R.id.img_pic);
        txt_version = findViewById(R.id.txt_version);
        txt_privacypolicy = findViewById(R.id.txt_privacypolicy);
        txt_Disclaimer = findViewById(R.id.txt_Disclaimer);
        txt_header_title = findViewById(R.id.txt_header_title);
        img_back = findViewById(R.id.img_back);
        txt_header_title.setText(R.string.aboutus_caption);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        txt_version.setText("V1.2.4");

        // The cache is read only while the field is unset; a missing cache or a null getOthers
        // leaves it null.
        if (mMineOtherInfo == null) {
            MineResponse mineInfo = ResponseDataUtil.readListFromLocal(this, "MINE_FILE", "MINE_SAVE", MineResponse.class);
            if (mineInfo != null)
                mMineOtherInfo = mineInfo.getOthers();
        }
        if (mMineOtherInfo != null) {
            String imgUrl = mMineOtherInfo.getShare_image_url();
            // The placeholder shows until the image loads; CenterCrop runs before RoundedCorners,
            // so the corners are cut from the already cropped bitmap, with the radius taken in
            // pixels from file_thum_img_round.
            RequestOptions opts = new RequestOptions()
                    .placeholder(R.drawable.ic_placeholder_image)
                    .transforms(new CenterCrop(), new RoundedCorners(DimensUtil.getDimensPixel(R.dimen.file_thum_img_round)));
            Glide.with(this).load(imgUrl).apply(opts).into(img_pic);
            ViewGroup group = findViewById(R.id.ll_qq_group);
            initQQ(group, mMineOtherInfo.getContactus());
        }
        txt_privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMineOtherInfo != null) {
                    GoActivityUtil.goBrowserActivity(getBaseContext(), mMineOtherInfo.getPrivacypolicy());
                }
            }
        });
        txt_Disclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoActivityUtil.goDisclaimerActivity(getBaseContext());
            }
        });
    }

    private void initQQ(ViewGroup qqGroup, List<MineResponseContactus> listQQGroup) {
        // A null list yields one fallback row built from the aboutus_contact_null caption and a
        // web search URL on the app name; an empty list adds no rows.
        if (listQQGroup == null) {
            addQQItem(qqGroup, TextUtil.getString(R.string.aboutus_contact_null), "https://www.baidu.com/s?wd=" + TextUtil.getString(R.string.app_name));
        } else
            setQQList(qqGroup, listQQGroup);
    }

    private void setQQList(ViewGroup qqGroup, List<MineResponseContactus> listQQGroup) {
        for (int i = 0; i < listQQGroup.size(); ++i)
            initQQGroup(qqGroup, listQQGroup.get(i));
    }

    private void initQQGroup(ViewGroup qqGroup, MineResponseContactus mineResponseContactus) {
        // Null entries in the list are skipped without adding a row.
        if (mineResponseContactus != null)
            addQQItem(qqGroup, mineResponseContactus.getCaption(), mineResponseContactus.getStartup_code());
    }

    private void addQQItem(final ViewGroup viewGroup, final String caption, final String startupCode) {
        // Inflated with attachToRoot false so the row can be type-checked before it is added; a
        // layout root that is not a TextView is dropped.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_item_qq_group, viewGroup, false);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Captions are parsed as HTML; from API 24 compact mode is used, with single line
            // breaks after headings and list items.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(caption, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM));
            } else {
                textView.setText(Html.fromHtml(caption));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddQQGroupUtil.executeContact(viewGroup.getContext(), startupCode, caption);
                }
            });
            viewGroup.addView(textView);
        }
    }
}
