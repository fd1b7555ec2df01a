/*
 * Shows each assigned pickup request as a card with its request number, client, pickup address,
 * mobile number, origin and destination, taken from the list given to the constructor. Binding
 * also wires two buttons on each card. One opens PickupActivity with the request's fields as
 * extras plus a FROMPAGE marker. The other places a phone call to the consignor's number, but only
 * if CALL_PHONE is already granted. The list is kept by reference, so the caller must notify the
 * adapter after changing it.
 */
package com.fentevo.millVenture.Adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.millVenture.Activities.PickupActivity;
import com.fentevo.millVenture.Models.AssignedPickupsInfo;
import com.fentevo.millVenture.R;

import java.util.List;

public class AssignedPickupsRecyclerAdapter extends RecyclerView.Adapter<AssignedPickupsRecyclerAdapter.ViewHolder> {

    /**
     * Backing data: getItemCount returns its size and onBindViewHolder indexes it directly by
     * adapter position.
     */
    List<AssignedPickupsInfo> pickupList;
    /**
     * Used both to build the intents and to start them from the click listeners.
     */
    Context context;

    public AssignedPickupsRecyclerAdapter(Context context, List<AssignedPickupsInfo> pickupList) {
        this.context = context;
        this.pickupList = pickupList;
    }

    @NonNull
    @Override
    public AssignedPickupsRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a CardView or this cast fails; attachToRoot is false because
        // RecyclerView attaches the item view itself.
        CardView cv = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assigned_pickups_recycler_adapter, parent, false);
        return new ViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(@NonNull final AssignedPickupsRecyclerAdapter.ViewHolder holder, int position) {
        CardView cardView = holder.cardView;
        final AssignedPickupsInfo info = pickupList.get(position);

        // Fields holding the literal text "null", compared case-insensitively, show only their
        // label; the request number is always shown as it is.
        holder.txtPickupReqNo.setText("Pickup Req No : "+info.PICKUPREQNO);
        holder.txtClient.setText(!info.CLIENT.equalsIgnoreCase("null") ? "Client : "+info.CLIENT : "Client :");
        holder.txtConsignorAdd.setText(!info.CONSIGNEEADDRESS.equalsIgnoreCase("null") ? "Pickup Address : "+info.CONSIGNEEADDRESS : "Pickup Address :");
        holder.txtMobileNo.setText(!info.CONSIGNORMOBILENO.equalsIgnoreCase("null") ? "Mobile No : "+info.CONSIGNORMOBILENO : "Mobile No :");
        holder.txtOrigin.setText(!info.ORIGIN.equalsIgnoreCase("null") ? "Origin : "+info.ORIGIN : "Origin :");
        holder.txtDestination.setText(!info.DESTINATION.equalsIgnoreCase("null") ? "Destination : "+info.DESTINATION : "Destination :");
        // The listener captures this position's info, so rebinding a recycled holder replaces it
        // with a listener for the new item.
        holder.btnPickupForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PickupActivity.class);
                intent.putExtra("PICKUPREQNO", info.PICKUPREQNO);
                intent.putExtra("CLIENT", info.CLIENT);
                intent.putExtra("AWBNO", info.AWBNO);
                intent.putExtra("ORIGIN", info.ORIGIN);
                intent.putExtra("DESTINATION", info.DESTINATION);
                intent.putExtra("PDATE", info.PDATE);
                intent.putExtra("PICKUPSTATUS", info.PICKUPSTATUS);
                intent.putExtra("CONSIGNORPIN", info.CONSIGNORPIN);
                intent.putExtra("PAYMENTTYPE", info.PAYMENTTYPE);
                intent.putExtra("PICKUPWEIGHT", info.PICKUPWEIGHT);
                intent.putExtra("PIECES", info.PIECES);
                intent.putExtra("PICKUPTIME", info.PICKUPTIME);
                // A fixed marker string sent alongside the pickup fields so the opened screen
                // receives the source of the launch.
                intent.putExtra("FROMPAGE", "ASSIGNEDPICKUPS");

                context.startActivity(intent);
            }
        });


        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String num = info.CONSIGNORMOBILENO;

                Intent intent = new Intent(Intent.ACTION_CALL);
                // NEW_TASK lets the call start even when the context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setData(Uri.parse("tel:" + num));

                // ACTION_CALL needs CALL_PHONE at runtime; when it is not granted, the click
                // returns silently with no prompt and no toast.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Toast.makeText(context, "calling... " + info.CONSIGNORMOBILENO, Toast.LENGTH_SHORT).show();
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pickupList.size();
    }

    /**
     * Looks up the card's child views once per holder so that each rebind skips the findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView txtPickupReqNo, txtClient, txtConsignorAdd, txtMobileNo, txtOrigin, txtDestination;
        Button btnPickupForm, btnCall;

        public ViewHolder(@NonNull CardView cv) {
            super(cv);
            cardView = cv;
            txtPickupReqNo = cardView.findViewById(R.id.txtPickupReqNo);
            txtClient = cardView.findViewById(R.id.txtClient);
            txtConsignorAdd = cardView.findViewById(R.id.txtConsignorAdd);
            txtMobileNo = cardView.findViewById(R.id.txtMobileNo);
            txtOrigin = cardView.findViewById(R.id.txtOrigin);
            txtDestination = cardView.findViewById(R.id.txtDestination);
            btnPickupForm = cardView.findViewById(R.id.btnPickupForm);
            btnCall = cardView.findViewById(R.id.btnCall);
        }
    }
}
