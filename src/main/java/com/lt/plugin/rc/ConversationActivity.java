/*
 * Supplies only its layout to ToolbarActivity; unlike the list screens it names no title resource.
 */
package com.lt.plugin.rc;

/**
 * The conversation screen that RongIM.startConversation opens; its title comes from the intent.
 */
public class ConversationActivity extends ToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.rc_conversation;
    }
}
