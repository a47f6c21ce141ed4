/*
 * A header that inflates a share-details layout and fills it from a ShareInfo through bindInfo.
 * Relation type "2" hides ll_ff_layout, shows the 已认证 label and the getT count. Any other type
 * shows the layout, the 已注册 label and the getS count.
 */
package com.android.audiolive.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audiolive.R;
import com.android.audiolive.bean.ShareInfo;

public class ShareDetailsHeaderView extends LinearLayout {

    public ShareDetailsHeaderView(Context context) {
        this(context, null);
    }

    public ShareDetailsHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareDetailsHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_share_details_header_layout, this);
    }

    /**
     * relationType must not be null because equals is called on it. The label and layout
     * visibility are set even when info is null, and then the counts keep their earlier text.
     */
    public void bindInfo(ShareInfo info, String relationType) {
        if (relationType.equals("2")) {
            findViewById(R.id.ll_ff_layout).setVisibility(GONE);
            ((TextView) findViewById(R.id.tv_tag_zhuce)).setText("已认证");
        } else {
            findViewById(R.id.ll_ff_layout).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.tv_tag_zhuce)).setText("已注册");
        }
        if (info != null) {
            // Each count is shown as the value followed by 人, so 12 becomes "12人". tv_ff_num
            // always takes getP.
            if (relationType.equals("2")) {
                ((TextView) findViewById(R.id.tv_zc_num)).setText(String.format("%s人", info.getT()));
            } else {
                ((TextView) findViewById(R.id.tv_zc_num)).setText(String.format("%s人", info.getS()));
            }
            ((TextView) findViewById(R.id.tv_ff_num)).setText(String.format("%s人", info.getP()));
        }
    }
}
