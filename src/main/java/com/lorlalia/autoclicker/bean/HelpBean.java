package com.lorlalia.autoclicker.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the help list: a title (type 0) or a content paragraph (type 1).
 */
public class HelpBean implements MultiItemEntity {
    public String title;
    public int type;

    @Override
    public int getItemType() {
        return type;
    }
}
