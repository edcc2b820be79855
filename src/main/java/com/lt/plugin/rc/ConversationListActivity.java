/*
 * Tells ToolbarActivity which layout and which title string to use; the tests expect that title to
 * read Conversations.
 */
package com.lt.plugin.rc;

/**
 * The screen that RongIM.startConversationList opens.
 */
public class ConversationListActivity extends ToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.rc_conversation_list;
    }

    @Override
    protected int getTitleResId() {
        return R.string.rc_conversation_list;
    }
}
