/*
 * Backs the drop-down with the very list passed in, not a copy, so a delete here also shrinks the
 * caller's list. getView reuses a recycled row when given one and rebinds both the name and the
 * delete listener on every call. A null list is replaced by an empty list of its own.
 */
package com.lanrato.riversdk.global.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserInfo;

import java.util.ArrayList;

/**
 * The remembered accounts in the login screen's drop-down, each row with a delete button. A
 * delete takes the account out of the list it was given, then tells the callback; the last one
 * deleted also calls empty().
 */
public class AccountListAdapter extends BaseAdapter {

    /**
     * delete is called once for each removed row; empty follows right after it when that removal
     * left the list empty.
     */
    public interface OnDeleteCallback {
        void delete(UserInfo userInfo);

        void empty();
    }

    private final Context context;
    private final ArrayList<UserInfo> accounts;
    private final OnDeleteCallback callback;

    public AccountListAdapter(Context context, ArrayList<UserInfo> accounts, OnDeleteCallback callback) {
        this.context = context;
        // Keeps getCount and getItem working when the caller has no accounts.
        this.accounts = accounts == null ? new ArrayList<UserInfo>() : accounts;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so the listener below is set again each time to point at the current
        // account.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId(context, "g1_sdk_login_account_item"), parent, false);
        }
        // Captured as final so the click removes this row's account even if positions change
        // before the click.
        final UserInfo userInfo = getItem(position);
        TextView tvAccount = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_account_item_name"));
        tvAccount.setText(userInfo.getUsername());
        view.findViewById(ResourceUtils.getResourceId(context, "iv_account_item_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) uses equals and takes out only the first match.
                accounts.remove(userInfo);
                // The view refreshes before the callbacks run, so the row is already gone when
                // delete is called.
                notifyDataSetChanged();
                // Without a callback the account is still removed from the list, but neither
                // delete nor empty is called.
                if (callback != null) {
                    callback.delete(userInfo);
                    if (accounts.isEmpty()) {
                        callback.empty();
                    }
                }
            }
        });
        return view;
    }
}
