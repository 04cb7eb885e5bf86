/*
 * Keeps the loaded notices in memory and reads one stored number, the highest id marked read.
 * Unread is counted live against that number. refresh replaces the whole list and then sends event
 * 20. markAllRead moves the stored id up to the highest loaded id and sends event 23. Since read
 * state is a single id, the count is right only if newer notices carry higher ids.
 */
package com.pelraria.busniess.message.manager;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's messages (the server's notices) and how many are unread: those newer than the last
 * one read on this device. A refresh sends event 20, reading them all event 23; both update the
 * message dots.
 */
public class MessageBadgeManager {

    private static final String KEY_READ_ID = "key_message_read_id";

    private static MessageBadgeManager instance;

    /**
     * The list is swapped on each successful refresh, never changed in place. A caller that keeps
     * an earlier getMessages result still sees the old list.
     */
    private List<Message> messages = new ArrayList<>();

    public static synchronized MessageBadgeManager getInstance() {
        if (instance == null) {
            instance = new MessageBadgeManager();
        }
        return instance;
    }

    /** One notice: id (higher is newer), title, text and time. */
    public static class Message {
        public final int id;
        public final String title;
        public final String content;
        public final String time;

        Message(int id, String title, String content, String time) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    public List<Message> getMessages() {
        return messages;
    }

    public int getUnreadCount() {
        // Example: stored id 5 and loaded ids 3, 6, 7 give a count of 2. Before anything is marked
        // read the stored id is 0, so every positive id counts as unread.
        int readId = SpStorage.getInt(KEY_READ_ID, 0);
        int count = 0;
        for (Message message : messages) {
            if (message.id > readId) {
                count++;
            }
        }
        return count;
    }

    /** Loads the messages from the server. */
    public void refresh() {
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLoginToken());
        HttpClient.request(ApiUrls.noticeUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    JSONArray list = data == null ? null : data.optJSONArray("list");
                    // A reply without data or list returns early. The old messages stay and no
                    // event is sent.
                    if (list == null) {
                        return;
                    }
                    List<Message> loaded = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        // An item with no id gets 0, so it never counts as unread.
                        loaded.add(new Message(item.optInt("id"), item.optString("title"),
                                item.optString("content"), item.optString("time")));
                    }
                    // The swap happens only after every item parsed. A bad item jumps to the catch
                    // and keeps the old list.
                    messages = loaded;
                    AppObservable.getInstance().notifyEvent(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /** Marks every loaded message as read. */
    public void markAllRead() {
        int readId = SpStorage.getInt(KEY_READ_ID, 0);
        for (Message message : messages) {
            // Math.max keeps the stored id from going back. Example: stored 9 and loaded ids up to
            // 7 leave 9. An empty list rewrites the same value, and event 23 is still sent.
            readId = Math.max(readId, message.id);
        }
        SpStorage.putInt(KEY_READ_ID, readId);
        AppObservable.getInstance().notifyEvent(23);
    }
}
