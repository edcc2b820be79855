/*
 * Gives ToolbarActivity the sub-list layout and title string; the tests show its fragment
 * displaying the type's lowercase name, such as group.
 */
package com.lt.plugin.rc;

/**
 * The screen that RongIM.startSubConversationList opens.
 */
public class SubConversationListActivity extends ToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.rc_sub_conversation_list;
    }

    @Override
    protected int getTitleResId() {
        return R.string.rc_sub_conversation_list;
    }
}
