package com.quavizo.app.aprajna.view.comment;

import android.graphics.Color;
import android.widget.TextView;

/** The second style of the comment center: rows on a grey card. */
public class AopMyCommentCenterFragment2 extends AopMyCommentCenterFragment {

    public static AopMyCommentCenterFragment2 newInstance(int type, int style) {
        return withType(new AopMyCommentCenterFragment2(), type);
    }

    @Override
    protected TextView row(String text) {
        TextView row = super.row(text);
        row.setBackgroundColor(Color.parseColor("#F5F5F5"));
        return row;
    }
}
