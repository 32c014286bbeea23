package com.briteria.heberer.ipaikuaidi.express.bean;

import com.pridania.express.model.MessageListInfo;

/**
 * A message category as listed by MSG_GETLIST. It has the fields of MessageListInfo, so both can
 * share the message list.
 */
public class MessageBean extends MessageListInfo {
}
