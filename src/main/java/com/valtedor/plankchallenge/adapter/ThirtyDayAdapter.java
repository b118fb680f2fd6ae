/*
 * Fills a grid of challenge days for an AdapterView from a list of ChallengeData. getView reuses a
 * recycled cell when one is passed in. Otherwise it inflates grid_item and caches its three text
 * views in a ViewHolder stored as the view's tag. Each cell shows the day number and either its
 * seconds or "Rest". Its backgrounds and text colors depend on whether the day is done and whether
 * it is a rest day.
 */
package com.valtedor.plankchallenge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtedor.plankchallenge.R;
import com.valtedor.plankchallenge.data.ChallengeData;

import java.util.ArrayList;

public class ThirtyDayAdapter extends BaseAdapter {

	// Instance variables
	ArrayList<ChallengeData> challenge;
	Context mContext;

	public ThirtyDayAdapter(Context context, ArrayList<ChallengeData> challenge) {
		this.challenge = challenge;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return challenge.size();
	}

	@Override
	public Object getItem(int position) {
		return challenge.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id follows the slot, not the day, if the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
		ViewHolder holder;

		// A null convertView means no recycled cell is available, so a new one is inflated and its
		// views are looked up.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			grid = inflater.inflate(R.layout.grid_item, null);
			holder = new ViewHolder();
			holder.tv_id 		= (TextView) grid.findViewById(R.id.tv_id);
			holder.tv_day 		= (TextView) grid.findViewById(R.id.day);
			holder.tv_seconds 	= (TextView) grid.findViewById(R.id.seconds);
			// Storing the holder as the tag lets a recycled cell get its views back without new
			// lookups.
			grid.setTag(holder);
		} else {
			grid = convertView;
			holder = (ViewHolder) grid.getTag();
		}

		holder.tv_id.setText(String.valueOf(challenge.get(position).getId()));
		holder.tv_day.setText(String.valueOf(challenge.get(position).getDay()));

		// A day counts as done only when isDone is exactly 1: it gets a blue upper box with white
		// text and a white lower box.
		if(challenge.get(position).getIsDone() == 1) {
			holder.tv_day.setBackgroundResource(R.drawable.boxblue);
			holder.tv_day.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.tv_seconds.setBackgroundResource(R.drawable.lowerboxwhite);
			holder.tv_seconds.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
		} else {
			// A not-done day with 0 seconds is a rest day and gets the rest lower box; other days
			// get the plain lower box. Every branch sets all four styles, so a recycled cell keeps
			// none from its previous day.
			if(challenge.get(position).getSeconds() == 0) {
				holder.tv_day.setBackgroundResource(R.drawable.box);
				holder.tv_day.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.tv_seconds.setBackgroundResource(R.drawable.lowerrestbox);
				holder.tv_seconds.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.tv_day.setBackgroundResource(R.drawable.box);
				holder.tv_day.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.tv_seconds.setBackgroundResource(R.drawable.lowerbox);
				holder.tv_seconds.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		}

		// Zero seconds shows as "Rest"; any other value shows as the number, e.g. 45 shows "45".
		if(challenge.get(position).getSeconds() == 0) {
			holder.tv_seconds.setText("Rest");
		} else {
			holder.tv_seconds.setText(String.valueOf(challenge.get(position).getSeconds()));
		}

		return grid;
	}

	class ViewHolder {
		TextView tv_day, tv_seconds, tv_id;
	}

}
