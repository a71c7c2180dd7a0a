/*
 * Holds one named group of system messages as a serializable bean: a group name plus the list of
 * SystemMsgItem entries that belong to it, read and written through plain getters and setters.
 */
package com.melnotia.maimai.net.model.systemmsg;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息分组
 */

public class SystemMsg implements Serializable{
    private List<SystemMsgItem> list;//消息内容
    private String group;//分组名称

    public String getGroup() {
        return group;
    }

    public List<SystemMsgItem> getList() {
        return list;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setList(List<SystemMsgItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Concatenating the list calls each element's own toString, so the entries appear with the
        // "ListItem" prefix that SystemMsgItem prints.
        return "SystemMsg{" +
                "list = '" + list + '\'' +
                ",group = '" + group + '\'' +
                "}";
    }
}
