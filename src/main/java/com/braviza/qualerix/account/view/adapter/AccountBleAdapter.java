/*
 * Shows Bluetooth device beans in a RecyclerView, one row per device with its name and a connect
 * button. The caller builds the adapter from a context and a list, then may set an
 * ItemClickListener. Tapping a row's button reports the device name and the row position to that
 * listener. The listener has to be set before rows are bound, because binding only attaches the
 * button handler when a listener is already present.
 */
package com.braviza.qualerix.account.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.braviza.qualerix.R;

import java.util.List;

public class AccountBleAdapter extends RecyclerView.Adapter<AccountBleAdapter.MyHolder> {
    private ItemClickListener itemClickListener;
    private Context mContext;
    private List<BTDeviceBean> mData;


    public AccountBleAdapter(Context mContext, List<BTDeviceBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.login_item_connect_ble, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, final int i) {
        // The name is read again from the list on every bind, so replacing a bean in the list
        // shows up after the row is rebound.
        myHolder.bleName.setText(mData.get(i).getName());
        myHolder.btnConnect.setText("连接音箱");

        // Rows bound while no listener was set get no click handler until they are bound again.
        if (itemClickListener != null) {
            myHolder.btnConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = myHolder.getLayoutPosition();
                    // The name comes from the index captured when the row was bound. The position
                    // comes from the holder's current layout position.
                    itemClickListener.onItemClick(mData.get(i).getName(), position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView bleName;
        Button btnConnect;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            bleName = itemView.findViewById(R.id.tv_device_name);
            btnConnect = itemView.findViewById(R.id.btn_connect);
        }

    }

    public interface ItemClickListener {
        void onItemClick(String deviceName, int pos);
    }
}
