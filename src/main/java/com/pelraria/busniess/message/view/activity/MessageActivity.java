/*
 * onCreate shows whatever messages are already loaded, then asks for a refresh. Event 20 from that
 * refresh rebuilds the rows. Each rebuild marks everything read when anything is unread, which
 * sends event 23 to the other observers.
 */
package com.pelraria.busniess.message.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.message.manager.MessageBadgeManager;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.yuezou.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The message list, newest first. Opening it reloads the messages and marks them read.
 */
public class MessageActivity extends BaseActivity implements Observer {

    private LinearLayout listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        TitleBar titleBar = findViewById(R.id.message_title_bar);
        titleBar.setTitelText(getString(R.string.message_title));
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        listView = findViewById(R.id.message_list);
        emptyView = findViewById(R.id.message_empty);
        // Registering before refresh makes sure the event 20 this refresh sends is not missed.
        AppObservable.getInstance().addObserver(this);
        showMessages();
        MessageBadgeManager.getInstance().refresh();
    }

    private void showMessages() {
        // Every call rebuilds all rows from the current list.
        listView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (MessageBadgeManager.Message message : MessageBadgeManager.getInstance().getMessages()) {
            View row = inflater.inflate(R.layout.message_item, listView, false);
            ((TextView) row.findViewById(R.id.message_item_title)).setText(message.title);
            ((TextView) row.findViewById(R.id.message_item_content)).setText(message.content);
            ((TextView) row.findViewById(R.id.message_item_time)).setText(message.time);
            // Inserting each row at index 0 reverses the loaded order. Loaded ids 1, 2, 3 show as
            // 3, 2, 1.
            listView.addView(row, 0);
        }
        emptyView.setVisibility(listView.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        // The check skips the storage write and event 23 when nothing is unread. update reacts
        // only to 20, so the 23 sent here does not trigger another rebuild.
        if (MessageBadgeManager.getInstance().getUnreadCount() > 0) {
            MessageBadgeManager.getInstance().markAllRead();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AppEvent && ((AppEvent) data).getType() == 20) {
            showMessages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared observable would otherwise keep this finished activity and call showMessages
        // on it.
        AppObservable.getInstance().deleteObserver(this);
    }
}
