/*
 * Shows a list of plank exercises in a RecyclerView and opens the Timer screen for the one tapped.
 * onCreateViewHolder inflates a row, and ViewHolder caches its views. onBindViewHolder fills those
 * views from the ExercisesData at that position and attaches a click listener. On a click, the
 * listener reads the id and name back out of the row's own text views and writes them to the
 * "myPreferences" store under "exercise_id" and "exercise_name". It commits them before starting
 * Timer, so the values are stored by the time the next screen runs.
 */
package com.valtedor.plankchallenge.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtedor.plankchallenge.R;
import com.valtedor.plankchallenge.Timer;
import com.valtedor.plankchallenge.data.ExercisesData;

import java.util.ArrayList;

public class PlankVariationsAdapter extends RecyclerView.Adapter<PlankVariationsAdapter.ViewHolder> {

	// Instance variables
	private ArrayList<ExercisesData> exercises;
	public View v;
	public Context mContext;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Holds the row's views, looked up once when the row is created, so binding does not search
	 * the layout again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView txtHeader, txtFooter, tv_id;
		public ImageView img;
		public LinearLayout rl_variations;

		public ViewHolder(View v) {
			super(v);
			txtHeader	= (TextView) v.findViewById(R.id.name);
			txtFooter	= (TextView) v.findViewById(R.id.desc);
			tv_id		= (TextView) v.findViewById(R.id.tv_id);
			img 		= (ImageView) v.findViewById(R.id.icon);
			rl_variations = (LinearLayout) v.findViewById(R.id.rl_variations);
		}
	}

	public PlankVariationsAdapter(Context context, ArrayList<ExercisesData> exercises) {
		this.exercises = exercises;
		this.mContext = context;
		// One editor is created here and shared by every row's click listener.
		sharedPreferences = mContext.getSharedPreferences("myPreferences", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.variations_list_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		System.out.println("exercise name = "+exercises.get(position).getName());
		holder.txtHeader.setText(exercises.get(position).getName());
		// The id is kept as text in a hidden-purpose view so the click handler can recover it;
		// concatenating with an empty string turns the int into text, e.g. 3 becomes "3".
		holder.tv_id.setText(exercises.get(position).getId()+"");

		// Only ids 2 to 5 pick an image here; any other id leaves whatever image the holder
		// already shows.
		if(exercises.get(position).getId() == 2) {
			holder.img.setImageResource(R.drawable.high_plank);
		} else if(exercises.get(position).getId() == 3)  {
			holder.img.setImageResource(R.drawable.one_leg_plank);
		} else if(exercises.get(position).getId() == 4)  {
			holder.img.setImageResource(R.drawable.one_arm_plank);
		} else if(exercises.get(position).getId() == 5)  {
			holder.img.setImageResource(R.drawable.plank_rotator);
		}

		// A null time result means no time recorded yet, shown as 00:00 in black light text;
		// otherwise the stored result is shown bold in the primary color.
		if(exercises.get(position).getTimeResult() == null) {
			holder.txtFooter.setText("00:00");
			holder.txtFooter.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.txtFooter.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		} else {
			holder.txtFooter.setText(exercises.get(position).getTimeResult());
			holder.txtFooter.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
			holder.txtFooter.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
		}
		holder.rl_variations.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These lookups search inside the clicked rl_variations layout, so they find this
				// row's own name and id views.
				TextView tv_name 	= (TextView) v.findViewById(R.id.name);
				TextView tv_id 	= (TextView) v.findViewById(R.id.tv_id);

				// parseInt depends on tv_id still holding the number written during binding.
				editor.putInt("exercise_id", Integer.parseInt(tv_id.getText().toString()));
				editor.putString("exercise_name", tv_name.getText().toString());
				// commit writes synchronously, so the id and name are saved before Timer starts.
				editor.commit();

				Intent i = new Intent(mContext.getApplicationContext(), Timer.class);

				mContext.startActivity(i);
			}
		});
	}

	@Override
	public int getItemCount() {
		return this.exercises.size();
	}

}
