package com.syrotra.city_screen;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrotra.R;
import com.syrotra.data.City;
import com.syrotra.util.GlideApp;
import com.syrotra.util.OnItemClickListener;
import com.syrotra.util.ui_components.SyroTraTextView;

import java.util.ArrayList;

/**
 * One row per city with its name and icon; a tap hands the city and its position to the listener.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    private Context context;
    private ArrayList<City> cities;
    private OnItemClickListener listener;

    public CityAdapter(Context context, ArrayList<City> cities, OnItemClickListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    public void updateList(ArrayList<City> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_city, parent, false);
        return new CityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        City city = cities.get(position);
        holder.txtName.setText(city.getName());
        if (!TextUtils.isEmpty(city.getMobile_icon())) {
            GlideApp.with(context).load(city.getMobile_icon()).into(holder.imgIcon);
        } else {
            holder.imgIcon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        SyroTraTextView txtName;
        ImageView imgIcon;

        CityViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_city_name);
            imgIcon = itemView.findViewById(R.id.img_city_icon);
            itemView.setOnClickListener(v ->
                    listener.onItemClicked(cities.get(getAdapterPosition()), getAdapterPosition(), null));
        }
    }
}
