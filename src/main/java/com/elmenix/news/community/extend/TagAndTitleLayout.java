/*
 * Horizontal row of up to three tag labels followed by a title, inflated from R.layout.tag_new.
 * setContentAndTag fills the tags in order from a list and the title from content. setTextColor
 * recolors only the title. Tags appear as a chain: tag1 whenever the list has an entry, and each
 * later tag only if the tag before it is shown and its own entry is non-empty.
 */
package com.elmenix.news.community.extend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.community.utils.StringUtils;

import java.util.List;

public class TagAndTitleLayout extends LinearLayout {

    private Context mContext;
    public TextView tag1;
    public TextView tag2;
    public TextView tag3;
    public TextView title;

    public void setTextColor(int color){
        title.setTextColor(color);
    }

    /**
     * Only the (Context, AttributeSet) constructor exists, which is the one the framework calls
     * when this view is declared in an XML layout.
     */
    public TagAndTitleLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.mContext = context;
        // Children are inflated directly into this layout, so the findViewById lookups below find
        // them at once.
        LayoutInflater.from(mContext).inflate(R.layout.tag_new,this);

        setOrientation(HORIZONTAL);

        tag1 = (TextView) findViewById(R.id.tv_tag);
        tag2 = (TextView) findViewById(R.id.tv_tag_1);
        tag3 = (TextView) findViewById(R.id.tv_tag_2);
        title = (TextView) findViewById(R.id.tv_title1);
    }


    public void setContentAndTag(String content, List<String> tagList) {

        // A null or empty list hides all three tags, and the title is still set.
        if (null != tagList && tagList.size() > 0 ) {
            // The first tag is made visible whatever its entry holds, with the text passed through
            // StringUtils.nullToEmpty.
            tag1.setText(StringUtils.nullToEmpty(tagList.get(0)));
            tag1.setVisibility(VISIBLE);
            // Later slots are hidden first so that tags shown by an earlier, longer list do not
            // stay visible.
            tag2.setVisibility(GONE);
            tag3.setVisibility(GONE);
            if (tagList.size() > 1) {
                // An empty second entry stops the chain, so tag2 and tag3 stay hidden even if a
                // third entry exists; for example ["news","","hot"] shows only "news".
                if (!TextUtils.isEmpty(tagList.get(1))) {
                    tag2.setText(tagList.get(1));
                    tag2.setVisibility(VISIBLE);
                    tag3.setVisibility(GONE);
                    if (tagList.size() > 2) {
                        if (!TextUtils.isEmpty(tagList.get(2))) {
                            tag3.setText(tagList.get(2));
                            tag3.setVisibility(VISIBLE);
                        }
                    }
                }
            } else {
                tag2.setVisibility(GONE);
                tag3.setVisibility(GONE);
            }
        } else {
            tag1.setVisibility(GONE);
            tag2.setVisibility(GONE);
            tag3.setVisibility(GONE);
        }
        title.setText(StringUtils.nullToEmpty(content));
    }
}
