/*
 * Shows one ExItem as an icon, a main text and two sub texts; children are found once in
 * onFinishInflate, so bindView works only after inflation and can rebind the row repeatedly.
 */
package com.privifen.thinkboard.thinkboardplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privifen.thinkboard.thinkboardplayer.custom.ExItem;

public class ExItemLiner extends LinearLayout {

    private ImageView icon;
    private TextView main;
    private TextView subl;
    private TextView subr;

    /**
     * Only the inflation constructor exists, so the row comes from a layout holding all four child
     * ids.
     */
    public ExItemLiner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon = (ImageView) findViewById(R.id.iconImage);
        main = (TextView) findViewById(R.id.mainText);
        subl = (TextView) findViewById(R.id.sublText);
        subr = (TextView) findViewById(R.id.subrText);
    }

    public void bindView(ExItem exItem) {
        icon.setImageBitmap(exItem.getIconImage());
        main.setText(exItem.getMainText());
        subl.setText(exItem.getSubLText());
        subr.setText(exItem.getSubRText());
    }
}
